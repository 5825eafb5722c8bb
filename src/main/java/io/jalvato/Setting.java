package io.jalvato;

public class Setting {
    public Setting() {}

    /**
     * Sets whether user info such as phone number is hashed.
     *
     * @param isHashed whether user info is hashed
     */
    public void setIsUserInfoHashed(Boolean isHashed) {
        // The value goes to the running tracker when there is one. Otherwise it is stored in
        // Config.
        if (JalvaTo.getTracker() != null) {
            JalvaTo.getTracker().setIsUserInfoHashed(isHashed);
        } else {
            Config.getInstance().setHashedUserInfo(isHashed);
        }
    }
}
