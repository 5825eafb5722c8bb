/*
 * Holds user-facing settings: the language, which is ENGLISH until changed and after reset and
 * which SettingsSelector binds to, and whether closed chats show, which defaults to true.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.state.BooleanState;
import com.dordavel.channel.plugin.android.store.state.EnumState;
import com.dordavel.channel.plugin.android.store.base.Store;

public class SettingsStore extends Store {
    public EnumState<Language> language = new EnumState<>(Language.ENGLISH);
    public BooleanState showClosedChat = new BooleanState(true);

    public static SettingsStore get() {
        return Store.getInstance(SettingsStore.class);
    }
}
