package com.dordavel.channel.plugin.android.view.coordinator;

/**
 * Told the content's scroll position together with the current header height.
 */
public interface OnNestedScrollChangeListener {
    void onScrollChange(int scrollY, int headerHeight);
}
