/*
 * Loads user chats sorted by updatedAt, newest first, 50 per request. A first page is stored with
 * set(), while a follow-up page from a since token is appended with add(). Both variants mark
 * LOADING first and FAILED on error. Neither success callback sets a fetch state here.
 */
package com.dordavel.channel.plugin.android.action;

import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.repo.UserChatsRepo;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.network.RetrofitException;
import com.dordavel.channel.plugin.android.store.UserChatStore;

public class UserChatAction {
    public static void fetchUserChats(boolean includeClosed) {
        UserChatStore.get().userChatsFetchState.set(FetchState.LOADING);

        // The 50 is the page size; a follow-up request resumes from the since token the caller
        // passes in.
        Api.getUserChats("updatedAt", "DESC", 50, includeClosed).runBy(ActionType.REQUEST_USER_CHATS)
            .cancelBy(ActionType.REQUEST_LOUNGE, ActionType.SOCKET_DISCONNECTED, ActionType.MESSENGER_CLOSED, ActionType.SHUTDOWN)
            .run(new RestSubscriber<UserChatsRepo>() {
                @Override
                public void onSuccess(UserChatsRepo response) {
                    // set() takes this page as the stored result, which suits a first page.
                    response.set();
                }

                @Override
                public void onError(RetrofitException error) {
                    UserChatStore.get().userChatsFetchState.set(FetchState.FAILED);
                }
            });
    }

    /**
     * Follow-up fetch of the page from the since token; results go through response.add() instead
     * of set().
     */
    public static void fetchUserChats(boolean includeClosed, String since) {
        UserChatStore.get().userChatsFetchState.set(FetchState.LOADING);

        // Tagged separately from the first-page request so the two can be cancelled on their own.
        Api.getUserChats("updatedAt", "DESC", 50, includeClosed, since).runBy(ActionType.REQUEST_USER_CHATS_CONTINUOUS)
            .cancelBy(ActionType.REQUEST_LOUNGE, ActionType.REQUEST_USER_CHATS, ActionType.SOCKET_DISCONNECTED, ActionType.MESSENGER_CLOSED, ActionType.SHUTDOWN)
            .run(new RestSubscriber<UserChatsRepo>() {
                @Override
                public void onSuccess(UserChatsRepo response) {
                    // add() appends to what is already stored instead of replacing it.
                    response.add();
                }

                @Override
                public void onError(RetrofitException error) {
                    UserChatStore.get().userChatsFetchState.set(FetchState.FAILED);
                }
            });
    }
}
