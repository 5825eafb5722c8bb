/*
 * Fetches the profile bot schemas for a plugin key and stores them in ProfileBotSchemaStore, along
 * with a fetch state that goes from LOADING to COMPLETE or FAILED.
 */
package com.dordavel.channel.plugin.android.action;

import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.repo.ProfileBotSchemasRepo;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.network.RetrofitException;
import com.dordavel.channel.plugin.android.store.ProfileBotSchemaStore;

public class ProfileBotSchemaAction {
    public static void getProfileBotSchemaAction(String pluginKey) {
        // A null key does nothing at all, and the fetch state is left as it was.
        if (pluginKey != null) {
            ProfileBotSchemaStore.get().profileBotSchemasFetchState.set(FetchState.LOADING);

            // The request is cancelled when the settings screen closes or on shutdown.
            Api.getProfileBotSchemas(pluginKey).runBy(ActionType.REQUEST_PROFILE_BOT_SCHEMAS)
                .cancelBy(ActionType.SETTINGS_CLOSED, ActionType.SHUTDOWN)
                .run(new RestSubscriber<ProfileBotSchemasRepo>() {
                    @Override
                    public void onSuccess(ProfileBotSchemasRepo response) {
                        // Schemas are set before COMPLETE, so observers of the state read the new
                        // list.
                        ProfileBotSchemaStore.get().profileBotSchemas.set(response.getProfileBotSchemas());
                        ProfileBotSchemaStore.get().profileBotSchemasFetchState.set(FetchState.COMPLETE);
                    }

                    @Override
                    public void onError(RetrofitException error) {
                        // Only the state changes on failure; schemas stored by an earlier success
                        // stay in place.
                        ProfileBotSchemaStore.get().profileBotSchemasFetchState.set(FetchState.FAILED);
                    }
                });
        }
    }
}
