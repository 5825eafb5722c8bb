/*
 * A NestedScrollView whose top padding acts as a see-through header zone. Touches that start in
 * that zone are declined so views underneath get them. A listener hears each change in whether
 * more content lies below.
 */
package com.dordavel.channel.plugin.android.view.coordinator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class PaddingNestedScrollView extends NestedScrollView {
	private OnBottomScrollableStateChangeListener listener;
	/**
	 * Null until the first scroll, so the first scroll always reports the starting state.
	 */
	private Boolean isBottomScrollable = null;

	public PaddingNestedScrollView(Context context) {
		super(context);
	}

	public PaddingNestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PaddingNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setListener(OnBottomScrollableStateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		// The bottom edge of the padded zone moves up as content scrolls: with padding 200 and
		// scrollY 50, a down at y 120 is declined and one at y 160 is handled.
		if(y < (getPaddingTop() - getScrollY()) && ev.getAction() == MotionEvent.ACTION_DOWN) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);

		boolean canScrollVertically = canScrollVertically(1);
		if(isBottomScrollable == null || isBottomScrollable != canScrollVertically) {
			isBottomScrollable = canScrollVertically;
			if(listener != null) {
				listener.onBottomScrollableStateChanged(canScrollVertically);
			}
		}
	}
}
