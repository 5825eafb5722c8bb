/*
 * Provides profile-bot data to the UI: the focus-request flag, the fetch state of the profile
 * schemas, and the schemas paired with the current user. It also gives one synchronous lookup that
 * reads the schema list directly from the store without a binder.
 */
package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.model.rest.ProfileBotSchema;
import com.dordavel.channel.plugin.android.model.rest.User;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.ProfileBotSchemaStore;
import com.dordavel.channel.plugin.android.store.ProfileBotStore;
import com.dordavel.channel.plugin.android.store.SettingsStore;
import com.dordavel.channel.plugin.android.store.UserStore;
import com.dordavel.channel.plugin.android.store.binder.Binder1;
import com.dordavel.channel.plugin.android.store.binder.Binder3;
import com.dordavel.channel.plugin.android.store.state.BooleanState;
import com.dordavel.channel.plugin.android.store.state.EnumState;
import com.dordavel.channel.plugin.android.store.state.State;
import rx.functions.Action1;
import rx.functions.Action2;

import java.util.ArrayList;
import java.util.List;

public class ProfileBotSelector {

  public static Binder bindProfileBotActivation(Action1<Boolean> action) {
    BooleanState requestFocus = ProfileBotStore.get().requestFocus;
    // The requestFocus flag goes to the action unchanged.
    return new Binder1<>(requestFocus).bind(action);
  }

  public static Binder bindProfileSchemasFetchState(Action1<FetchState> action) {
    EnumState<FetchState> profileBotSchemasFetchState = ProfileBotSchemaStore.get().profileBotSchemasFetchState;
    return new Binder1<>(profileBotSchemasFetchState).bind(action);
  }

  public static Binder bindProfileSchemas(Action2<List<ProfileBotSchema>, User> action) {
    State<List<ProfileBotSchema>> profileSchemaState = ProfileBotSchemaStore.get().profileBotSchemas;
    State<User> userState = UserStore.get().user;
    EnumState<Language> languageState = SettingsStore.get().language;

    return new Binder3<>(profileSchemaState, userState, languageState)
        .bind((profileSchemas, user, language) -> {
          // Nothing is reported until a user is present, whatever the schemas hold.
          if (user == null) return;
          // A missing schema list becomes an empty list, so the action never receives null schemas
          // once a user exists.
          if (profileSchemas == null) {
            action.call(new ArrayList<>(), user);
          } else {
            action.call(profileSchemas, user);
          }
        });
  }

  public static ProfileBotSchema getProfileBotSchemaByKey(String key) {

    // The result is null for a null key, for a schema list that has not loaded, or when no
    // schema's key matches. Otherwise the first schema in list order with an equal key is
    // returned.
    if (key == null) return null;

    List<ProfileBotSchema> profileBotSchemas = ProfileBotSchemaStore.get().profileBotSchemas.get();
    if (profileBotSchemas == null) return null;

    for (ProfileBotSchema profileBotSchema : profileBotSchemas) {
      if (key.equals(profileBotSchema.getKey())) {
        return profileBotSchema;
      }
    }

    return null;
  }
}
