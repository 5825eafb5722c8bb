/*
 * The animation a screen closes with, as BaseView.finish takes it.
 */
package com.dordavel.channel.plugin.android.enumerate;

public enum Transition {
    NONE,
    SLIDE_FROM_RIGHT,
    SLIDE_FROM_BOTTOM
}
