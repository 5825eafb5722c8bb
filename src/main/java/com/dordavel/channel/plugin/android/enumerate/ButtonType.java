/*
 * Two button values, OK and CANCEL, telling one from the other.
 */
package com.dordavel.channel.plugin.android.enumerate;

public enum ButtonType {
    OK,
    CANCEL
}
