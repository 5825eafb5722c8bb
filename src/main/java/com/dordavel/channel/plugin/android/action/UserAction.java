package com.dordavel.channel.plugin.android.action;

import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.global.Api;

public class UserAction {
    /**
     * Tells the server the user closed the popup, so it is not shown again.
     */
    public static void closePopUp() {
        // No subscriber is given, so the caller never sees the reply or a failure.
        Api.closePopup().cancelBy(ActionType.SHUTDOWN).run(null);
    }
}
