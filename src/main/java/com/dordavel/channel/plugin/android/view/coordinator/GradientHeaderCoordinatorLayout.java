/*
 * Paints a gradient band across the top of the screen behind an app bar and lays out the other
 * content below that band. Children that arrive through addView are sorted by type. The inflated
 * root and any OverlayView are added as they are. The first AppBarLayout is made transparent and
 * watched for height changes. The first NestedScrollView, and every other child wrapped in a
 * full-size FrameLayout, get a top padding equal to the header height. A change in header height
 * rebuilds the gradient, repads the content and forwards the scroll position. Plugin colors arrive
 * through a binder while the view is attached.
 */
package com.dordavel.channel.plugin.android.view.coordinator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.selector.PluginSelector;
import com.dordavel.channel.plugin.android.util.Views;

import java.util.ArrayList;
import java.util.List;

public class GradientHeaderCoordinatorLayout extends FrameLayout {
	static final String TAG = "GradientHeader";
	/**
	 * Start and end colors of the gradient; these defaults stay until the plugin binding delivers
	 * colors.
	 */
	private int themeColor = Color.BLACK;
	private int gradientColor = Color.WHITE;
	/**
	 * Stays null until a positive background height is first painted, and drawBackground draws
	 * nothing before then.
	 */
	private Paint backgroundPaint;
	private AppBarLayout appBarLayout;
	private NestedScrollView nestedScrollView;
	/**
	 * Receives (scrollY, headerHeight) both when the content scrolls and when the header height
	 * changes.
	 */
	OnNestedScrollChangeListener onNestedScrollChangeListener;
	private Binder binder;
	private Context context;

	/**
	 * Views whose top padding follows headerHeight so their content starts below the app bar; the
	 * app bar and OverlayView children are not in it.
	 */
	private List<View> paddingEffectiveViews = new ArrayList<>();
	private int headerHeight = 0;
	/**
	 * Kept so the same instance can be removed and re-added on the app bar's observer across
	 * detach and attach.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener headerLayoutListener;

	public GradientHeaderCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public GradientHeaderCoordinatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GradientHeaderCoordinatorLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// ViewGroups skip onDraw by default, and without this the gradient would never be painted.
		setWillNotDraw(false);
		// Attaching to this view sends the inflated root through addView, which keeps it by its id
		// instead of wrapping it.
		LayoutInflater.from(context)
			.inflate(R.layout.ch_plugin_layout_gradient_header_coordinator, this, true);

		if(Views.isFullscreenSupporting()) {
			setFitsSystemWindows(true);
			setupForInsets();
		}
	}

	private void setupForInsets() {
		if (ViewCompat.getFitsSystemWindows(this)) {
			if (mApplyWindowInsetsListener == null) {
				mApplyWindowInsetsListener =
					(v, insets) -> {
						// Store the last insets and reapply the top padding
						applyInsets(insets);
						return insets;
					};
			}
			ViewCompat.setOnApplyWindowInsetsListener(this, mApplyWindowInsetsListener);
			// Lets content lay out under the status bar, so the painted gradient can also cover
			// that area.
			setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		} else {
			ViewCompat.setOnApplyWindowInsetsListener(this, null);
		}
	}

	private androidx.core.view.OnApplyWindowInsetsListener mApplyWindowInsetsListener;

	private WindowInsetsCompat mLastInsets;

	private void applyInsets(WindowInsetsCompat insets) {
		mLastInsets = insets;
		// Padding is rebuilt from zero so the override adds only the new top inset: a 24px status
		// bar gives a top padding of 24, with no stacking on the old value.
		setPadding(0, 0, 0, 0);
		invalidate();
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		if (mLastInsets != null) {
			super.setPadding(left, top + mLastInsets.getSystemWindowInsetTop(), right, bottom);
		} else {
			super.setPadding(left, top, right, bottom);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The binding lives only while the view is attached, and each non-null plugin update
		// recolors the gradient.
		binder = PluginSelector.bindPlugin(plugin -> {
			if(plugin != null) {
				refreshColor(plugin.getBackgroundColor(), plugin.getGradientColor());
				invalidate();
			}
		});
		// The header listener left the window's observer at detach; the app bar brings it back
		// when it attaches.
		if (appBarLayout != null) {
			appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(headerLayoutListener);
			appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(headerLayoutListener);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if(binder != null) {
			binder.unbind();
			binder = null;
		}
		if (headerLayoutListener != null) {
			getViewTreeObserver().removeOnGlobalLayoutListener(headerLayoutListener);
		}
		paddingEffectiveViews.clear();
	}

	private void refreshColor(int themeColor, int gradientColor) {
		this.themeColor = themeColor;
		this.gradientColor = gradientColor;

		applyPaint();
		invalidate();
	}

	/**
	 * The new height sizes the gradient and sets the top padding of every tracked view.
	 */
	private void refreshHeaderHeight(int headerHeight) {
		this.headerHeight = headerHeight;
		applyPaint();
		applyContentPadding();
		invalidate();
	}

	/**
	 * Header height plus the top inset, e.g. 56 + 24 = 80, so the gradient also fills the status
	 * bar area.
	 */
	protected int getBackgroundHeight() {
		return mLastInsets != null ? mLastInsets.getSystemWindowInsetTop() + headerHeight : headerHeight;
	}

	private void applyPaint() {
		applyPaint(getBackgroundHeight());
	}

	/**
	 * The gradient runs from the top-left corner to (width, backgroundHeight) and clamps beyond
	 * that; a height of zero or less keeps the previous shader.
	 */
	protected void applyPaint(int backgroundHeight) {
		if(backgroundHeight > 0) {
			Shader shader = new LinearGradient(
				0, 0, getMeasuredWidth(),
				backgroundHeight,
				this.themeColor,
				this.gradientColor,
				Shader.TileMode.CLAMP
			);

			if (backgroundPaint == null) {
				backgroundPaint = new Paint();
			}
			backgroundPaint.clearShadowLayer();
			backgroundPaint.setShader(shader);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBackground(canvas);
	}

	protected void drawBackground(Canvas canvas) {
		if(backgroundPaint != null) {
			canvas.drawRect(0, 0, getWidth(), getBackgroundHeight(), backgroundPaint);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child == null) {
			return;
		}

		// The inflated root is the only child matched by id, and it is added untouched.
		if (child.getId() == R.id.ch_rootGradientHeaderCoordinator) {
			super.addView(child, index, params);
		} else if (child instanceof AppBarLayout) {
			if (appBarLayout == null) {
				appBarLayout = (AppBarLayout) child;
				// Made transparent so this view's gradient shows through, and not fitting system
				// windows because this view already pads for the inset.
				appBarLayout.setBackgroundColor(Color.TRANSPARENT);
				appBarLayout.setFitsSystemWindows(false);

				appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(
					headerLayoutListener = () -> {
						if (appBarLayout != null &&
							appBarLayout.getHeight() != headerHeight) {
							refreshHeaderHeight(appBarLayout.getHeight());
							if(nestedScrollView != null && onNestedScrollChangeListener != null) {
								onNestedScrollChangeListener.onScrollChange(
									nestedScrollView.getScrollY(), appBarLayout.getHeight()
								);
							}
						}
					}
				);

				super.addView(child, index, params);
				invalidate();
			} else {
				// Any further app bar is logged and not added.
				Log.e(TAG, "AppBarLayout can handle only one");
			}
		} else if (child instanceof NestedScrollView) {
			if (nestedScrollView == null) {
				nestedScrollView = (NestedScrollView) child;
				nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
					if(onNestedScrollChangeListener != null) {
						// Uses the stored height, which is still zero before the app bar's first
						// layout.
						onNestedScrollChangeListener.onScrollChange(scrollY, headerHeight);
					}
				});

				super.addView(child, index, params);
				appendPaddingEffectiveViews(child);
			} else {
				Log.e(TAG, "NestedScrollView can handle only one");
			}
		} else if(child instanceof OverlayView) {
			// Overlays are neither wrapped nor padded, so they can cover the header band.
			super.addView(child, index, params);
		} else {
			// The wrapper takes the header padding, so the child's own padding stays as it was.
			FrameLayout frameLayout = new FrameLayout(context);
			frameLayout.addView(child, params);
			super.addView(frameLayout, index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			appendPaddingEffectiveViews(frameLayout);
		}
	}

	private void appendPaddingEffectiveViews(View view) {
		paddingEffectiveViews.add(view);
		applyContentPadding();
	}

	private void applyContentPadding() {
		for(View each : paddingEffectiveViews) {
			each.setPadding(each.getPaddingLeft(), headerHeight, each.getPaddingRight(), each.getPaddingBottom());
		}
	}

	public void setOnNestedScrollChangeListener(OnNestedScrollChangeListener l) {
		this.onNestedScrollChangeListener = l;
	}
}
