/*
 * Callback fired when a scroll view gains or loses room to scroll further down.
 */
package com.dordavel.channel.plugin.android.view.coordinator;

public interface OnBottomScrollableStateChangeListener {
	void onBottomScrollableStateChanged(boolean bottomScrollable);
}
