/*
 * A State of Boolean whose initial and reset value is given up front.
 */
package com.dordavel.channel.plugin.android.store.state;

public class BooleanState extends State<Boolean> {
    public BooleanState(boolean initialValue) {
        super(initialValue);
    }
}
