/*
 * Loads lounge data in one request and copies one fetch state into four stores: support bot, user
 * chats, channel and plugin. Every screen that watches any of these therefore moves from LOADING
 * to COMPLETE or FAILED at the same moment.
 */
package com.dordavel.channel.plugin.android.action;

import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.repo.LoungeChatsRepo;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.network.RetrofitException;
import com.dordavel.channel.plugin.android.store.ChannelStore;
import com.dordavel.channel.plugin.android.store.PluginStore;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.dordavel.channel.plugin.android.store.SupportBotStore;
import com.dordavel.channel.plugin.android.store.UserChatStore;

public class LoungeAction {
    public static void fetchLounge(String pluginKey, String memberId) {
        setState(FetchState.LOADING);

        // showClosedChat is read once, when the call is made; a later change needs a new fetch.
        Api.getLoungeData(pluginKey, memberId, SettingsStore.get().showClosedChat.get()).runBy(ActionType.REQUEST_LOUNGE)
            .cancelBy(ActionType.SOCKET_DISCONNECTED, ActionType.SHUTDOWN)
            .run(new RestSubscriber<LoungeChatsRepo>() {
                @Override
                public void onSuccess(LoungeChatsRepo response) {
                    // Data is stored before COMPLETE is published, so observers that react to
                    // COMPLETE already find the data.
                    response.set();
                    setState(FetchState.COMPLETE);
                }

                @Override
                public void onError(RetrofitException error) {
                    setState(FetchState.FAILED);
                }
            });
    }

    /**
     * The four states are always written together; a store fed by the lounge response but left out
     * of this list would never leave its old state.
     */
    private static void setState(FetchState state) {
        SupportBotStore.get().supportBotFetchState.set(state);
        UserChatStore.get().userChatsFetchState.set(state);
        ChannelStore.get().channelFetchState.set(state);
        PluginStore.get().pluginFetchState.set(state);
    }
}
