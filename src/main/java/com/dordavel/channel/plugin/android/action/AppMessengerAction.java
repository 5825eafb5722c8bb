/*
 * Requests an app-messenger connect URI for the given app state and, on success, starts an intent
 * for that URI from the activity currently on top.
 */
package com.dordavel.channel.plugin.android.action;

import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.rest.AppMessengerUri;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.store.GlobalStore;
import com.dordavel.channel.plugin.android.util.IntentUtils;
import com.annimon.stream.Optional;

public class AppMessengerAction {
    public static void fetchConnect(String appState) {
        // The request is cancelled by a socket disconnect, an exit or a shutdown action.
        Api.getMessengerConnect(appState).runBy(ActionType.REQUEST_APP_CONNECT)
            .cancelBy(ActionType.SOCKET_DISCONNECTED, ActionType.EXIT, ActionType.SHUTDOWN)
            .run(new RestSubscriber<AppMessengerUri>() {
                @Override
                public void onSuccess(AppMessengerUri response) {
                    // If there is no top activity when the response arrives, the URI is dropped
                    // and nothing opens.
                    Optional.ofNullable(GlobalStore.get().topActivity.get()).ifPresent(activity ->
                        IntentUtils.setApp(activity, response.getUri()).startActivity());
                }
            });
    }
}
