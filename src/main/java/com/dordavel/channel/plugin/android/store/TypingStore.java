/*
 * Holds the typing-related state for the store layer: one boolean flag and two
 * ExpirableEntityMapState maps of Typing, myTypingState and hostTypingState, each built with 30L.
 */
package com.dordavel.channel.plugin.android.store;

import com.dordavel.channel.plugin.android.model.etc.Typing;
import com.dordavel.channel.plugin.android.store.base.Store;
import com.dordavel.channel.plugin.android.store.state.BooleanState;
import com.dordavel.channel.plugin.android.store.state.ExpirableEntityMapState;

public class TypingStore extends Store {
    public BooleanState typingState = new BooleanState(false);
    public ExpirableEntityMapState<Typing> myTypingState = new ExpirableEntityMapState<>(30L);
    public ExpirableEntityMapState<Typing> hostTypingState = new ExpirableEntityMapState<>(30L);

    /**
     * reset clears all three states, so a store reset leaves no stale typing entries.
     */
    @Override
    public void reset() {
        typingState.reset();
        myTypingState.reset();
        hostTypingState.reset();
    }

    static public TypingStore get() {
        return Store.getInstance(TypingStore.class);
    }
}
