/*
 * Sends the chat-removal request, tied to shutdown, and hands its outcome to the caller's two
 * callbacks.
 */
package com.dordavel.channel.plugin.android.action;

import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.repo.UserChatRepo;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.network.RetrofitException;

import rx.functions.Action0;
import rx.functions.Action1;

public class ChatAction {
    /**
     * Removes the chat on the server; the caller drops it from the stores on success.
     */
    public static void removeUserChat(String chatId, Action1<UserChatRepo> onSuccess, Action0 onError) {
        // Success passes the returned chat on; an error calls onError without the
        // RetrofitException, so callers learn only that it failed.
        Api.removeUserChat(chatId).cancelBy(ActionType.SHUTDOWN).run(new RestSubscriber<UserChatRepo>() {
            @Override
            public void onSuccess(UserChatRepo response) {
                onSuccess.call(response);
            }

            @Override
            public void onError(RetrofitException error) {
                onError.call();
            }
        });
    }
}
