package com.dordavel.channel.plugin.android.store.state;

public class EnumState<E extends Enum<E>> extends State<E> {
    public EnumState(E initialValue) {
        super(initialValue);
    }
}
