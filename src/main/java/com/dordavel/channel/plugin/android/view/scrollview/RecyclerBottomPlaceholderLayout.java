package com.dordavel.channel.plugin.android.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.R;

/**
 * Holds a list and keeps room below its last row, so the button floating over the list's bottom
 * never covers a row.
 */
public class RecyclerBottomPlaceholderLayout extends FrameLayout {

    public RecyclerBottomPlaceholderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Lets rows scroll through the padding instead of being cut off at it.
        recyclerView.setClipToPadding(false);
        // Only the bottom padding is changed; the other sides keep the list's own values.
        recyclerView.setPadding(
            recyclerView.getPaddingLeft(),
            recyclerView.getPaddingTop(),
            recyclerView.getPaddingRight(),
            getResources().getDimensionPixelSize(R.dimen.ch_screens_bottom_placeholder));
    }
}
