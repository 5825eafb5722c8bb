/*
 * Inflates a layout that holds a mask frame and a colored view, then applies the mask drawable and
 * background color given as XML attributes. Afterwards setColor can change that color from code. A
 * view built without attributes keeps whatever mask and color the inflated layout already has.
 */
package com.dordavel.channel.plugin.android.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dordavel.channel.plugin.android.R;

public class BorderBackgroundView extends FrameLayout {
    private View backColorView;

    public BorderBackgroundView(Context context) {
        super(context);
        init(context, null);
    }

    public BorderBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BorderBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With attachToRoot set to true, the inflated children are added under this FrameLayout
        // and the returned view is this view, so the lookups below search this view's own subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.ch_view_border_background, this, true);

        MaskableFrameLayout maskLayout = view.findViewById(R.id.ch_layoutMaskBorderBackground);
        backColorView = view.findViewById(R.id.ch_viewColorBorderBackground);
        
        // The single-argument constructor passes null, so that path skips attribute reading
        // entirely.
        if (attrs != null) {
            TypedArray typedArray = context.getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.BorderBackgroundView, 0, 0);

            try {
                // A mask attribute that is absent yields a null drawable, which is passed straight
                // to setMask; an absent color falls back to transparent.
                maskLayout.setMask(typedArray.getDrawable(R.styleable.BorderBackgroundView_ch_bbv_mask));
                setColor(typedArray.getColor(R.styleable.BorderBackgroundView_ch_bbv_backColor,
                        Color.TRANSPARENT));
            } finally {
                // Recycling in finally returns the TypedArray even if reading an attribute throws.
                typedArray.recycle();
            }
        }
    }

    public void setColor(int color) {
        // If the layout lacks the color view id, findViewById leaves this null and the color
        // change is silently skipped.
        if (backColorView != null) {
            backColorView.setBackgroundColor(color);
        }
    }
}
