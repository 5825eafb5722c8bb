/*
 * Stores user and device identity details for tracking. Each setter forwards to the tracker from
 * JalvaTo.getTracker when one exists, and otherwise saves the value in the Config singleton under
 * a fixed key. Null or empty IDs, emails and phone numbers are ignored. Alias maps go to the
 * tracker as given; on the Config path they are checked entry by entry and capped at ten entries.
 */
package io.jalvato;

import android.text.TextUtils;

import io.jalvato.internal.ObjectUtils;
import io.jalvato.internal.log.Logger;

import java.util.HashMap;
import java.util.Set;

public class State {
    public State() {}

    /**
     * Sets a unique identifier for user.
     *
     * @param userID user-id
     */
    public void setUserID(String userID) {
        if (userID == null || userID.equals("")) return;

        // Without a tracker the ID is kept in Config under "externalUserID" instead.
        if (JalvaTo.getTracker() != null) {
            JalvaTo.getTracker().setUserId(userID);
        }
        else {
            Config.getInstance().put("externalUserID", userID);
        }
    }

    /**
     * Sets a member's email.
     *
     * @param email email
     */
    public void setUserEmail(String email) {
        if (email == null || email.equals("")) return;

        if (JalvaTo.getTracker() != null) {
            JalvaTo.getTracker().setUserEmail(email);
        }
        else {
            Config.getInstance().put("externalUserEmail", email);
        }
    }

    /**
     * Sets a member's phone number
     *
     * @param phoneNumber phone-number
     */
    public void setUserPhone(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.equals("")) return;

        if (JalvaTo.getTracker() != null) {
            JalvaTo.getTracker().setUserPhoneNumber(phoneNumber);
        }
        else {
            Config.getInstance().put("externalUserPhone", phoneNumber);
        }
    }

    /**
     * Sets details of member
     *
     * @param alias user-alias map
     */
    public void setUserAlias(HashMap<String, String> alias) {
        if (ObjectUtils.isEmpty(alias)) {
            return;
        }

        if (JalvaTo.getTracker() != null) {
            JalvaTo.getTracker().setUserAlias(alias);
        }
        else {
            // Only the stored copy is filtered; the tracker path receives the caller's map
            // unchanged.
            HashMap<String, String> correctAlias = correctUserAlias(alias);
            Config.getInstance().putObject("alias", correctAlias);
        }
    }

    /**
     * Adds or change member's details.
     *
     * @param key key
     * @param value value
     */
    public void addUserAlias(String key, String value) {
        if (JalvaTo.getTracker() != null) {
            JalvaTo.getTracker().addUserAlias(key, value);
        }
        else {
            // Reads the stored map back by casting the Object that Config returns; an absent entry
            // starts a new empty map.
            HashMap<String, String> userAlias = (HashMap<String, String>) Config.getInstance().getObject("alias", null);
            if (userAlias == null) { userAlias = new HashMap<>(); }

            if (isUserAliasEntryValid(key, value)) {
                // With ten entries already stored the call is dropped, even when the key exists
                // and the call would only replace its value.
                if (userAlias.size() < 10) {
                    userAlias.put(key, value);
                    // Writes the whole map back so the added entry is kept in Config.
                    Config.getInstance().putObject("alias", userAlias);
                }
            }
        }
    }

    /**
     * Strip-out invalid key-value and keep inserting valid data.
     * This function only be executed in {@link #setUserAlias(HashMap)}
     *
     * @param src user-alias map
     * @return stripped user-alias map
     */
    private HashMap<String, String> correctUserAlias(HashMap<String, String> src) {
        HashMap<String, String> alias = new HashMap<>();

        Set<String> keys = src.keySet();
        for (String key : keys) {
            String value = src.get(key);
            // Stops once ten valid entries are kept, so which entries survive depends on HashMap
            // iteration order. Example: twelve valid entries keep ten and log this warning once.
            if (alias.size() >= 10) {
                Logger.w("user-alias’ maximum size is 10. exceed data will be removed");
                break;
            }

            if (isUserAliasEntryValid(key, value)) {
                alias.put(key, value);
            }
        }

        return alias;
    }

    private boolean isUserAliasEntryValid(String key, String value) {
        // The literal text "null" is rejected along with null and empty strings.
        if (key == null || key.equals("null") || TextUtils.isEmpty(key)) {
            Logger.w("key was not given!");
            return false;
        }

        if (value == null || value.equals("null") || TextUtils.isEmpty(value)) {
            Logger.w("value was not given!");
            return false;
        }

        // Key and value must each have at most 127 characters; a length of 128 already fails.
        if (key.length() >= 128 || value.length() >= 128) {
            Logger.w("key, value string must shorter than 128 characters this entry will be removed.");
            return false;
        }

        // User keys may mix upper- and lowercase letters, digits and underscores; the empty string
        // would match, but it is already rejected above. Example: "OsVer" passes, "os-ver" fails.
        if (!key.matches("[0-9a-zA-Z_]*")) {
            Logger.w("key string must be consist with alphabet, digits, ‘_’");
            return false;
        }

        return true;
    }

    /**
     * Sets details of device.
     *
     * @param alias device-alias map
     */
    public void setDeviceAlias(HashMap<String, String> alias) {
        if (ObjectUtils.isEmpty(alias)) {
            return;
        }

        if (JalvaTo.getTracker() != null) {
            JalvaTo.getTracker().setDeviceAlias(alias);
        }
        else {
            HashMap<String, String> correctAlias = correctDeviceAlias(alias);
            // Without a tracker the filtered map is stored under "externalDeviceAlias", a
            // different key from the user alias.
            Config.getInstance().putObject("externalDeviceAlias", correctAlias);
        }
    }

    /**
     * Adds or change device's details.
     *
     * @param key key
     * @param value value
     */
    public void addDeviceAlias(String key, String value) {
        if (JalvaTo.getTracker() != null) {
            JalvaTo.getTracker().addDeviceAlias(key, value);
        }
        else {
            HashMap<String, String> deviceAlias = (HashMap<String, String>) Config.getInstance().getObject("externalDeviceAlias", null);
            if (deviceAlias == null) { deviceAlias = new HashMap<>(); }

            if (isDeviceAliasEntryValid(key, value)) {
                // Same ten-entry limit as addUserAlias: a full map drops the call even for a key
                // already present.
                if (deviceAlias.size() < 10) {
                    deviceAlias.put(key, value);
                    Config.getInstance().putObject("externalDeviceAlias", deviceAlias);
                }
            }
        }
    }

    /**
     * Strip-out invalid key-value and keep inserting valid data.
     * This function only be executed in {@link #setDeviceAlias(HashMap)}
     *
     * @param src device-alias map
     * @return stripped device-alias map
     */
    private HashMap<String, String> correctDeviceAlias(HashMap<String, String> src) {
        HashMap<String, String> alias = new HashMap<>();

        Set<String> keys = src.keySet();
        for (String key : keys) {
            String value = src.get(key);
            // Keeps at most ten valid entries in HashMap iteration order, logging once when more
            // remain.
            if (alias.size() >= 10) {
                Logger.w("device-alias maximum size is 10. exceed data will be removed");
                break;
            }

            if (isDeviceAliasEntryValid(key, value)) {
                alias.put(key, value);
            }
        }

        return alias;
    }

    private boolean isDeviceAliasEntryValid(String key, String value) {
        if (key == null || key.equals("null") || TextUtils.isEmpty(key)) {
            Logger.w("key was not given!");
            return false;
        }

        if (value == null || value.equals("null") || TextUtils.isEmpty(value)) {
            Logger.w("value was not given!");
            return false;
        }

        if (key.length() >= 128 || value.length() >= 128) {
            Logger.w("key, value string must shorter than 128 characters this entry will be removed.");
            return false;
        }

        // Device keys are stricter than user keys: only lowercase letters, digits and underscores,
        // and the first character cannot be a digit. Example: "os_ver" passes, "OsVer" and "2nd"
        // fail.
        if (!key.matches("^[a-z_][a-z0-9_]*$")) {
            Logger.w("key string must be consist with alphabet, digits, ‘_’");
            return false;
        }

        return true;
    }
}
