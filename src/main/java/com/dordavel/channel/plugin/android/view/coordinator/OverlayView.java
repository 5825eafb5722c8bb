/*
 * GradientHeaderCoordinatorLayout adds children of this type directly, with no wrapper and no
 * header padding, unlike its other content.
 */
package com.dordavel.channel.plugin.android.view.coordinator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class OverlayView extends LinearLayout {
	public OverlayView(Context context) {
		super(context);
	}

	public OverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
