/*
 * Holds a single flag, temporaryInputOpenedState, which starts false and returns to false when the
 * store resets.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.store.state.BooleanState;
import com.dordavel.channel.plugin.android.store.base.Store;

public class ChatStore extends Store {
    public BooleanState temporaryInputOpenedState = new BooleanState(false);

    public static ChatStore get() {
        return Store.getInstance(ChatStore.class);
    }
}
