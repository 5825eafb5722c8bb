package com.dordavel.channel.plugin.android.view.handler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports when a scroll leaves the list at its top or at its bottom.
 */
public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only the edge in the scroll direction is checked. The dy 0 call sent after layout
        // reports nothing.
        if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
            scrollAttachedToTop();
        } else if (dy > 0 && !recyclerView.canScrollVertically(1)) {
            scrollAttachedToBottom();
        }
    }

    public abstract void scrollAttachedToTop();

    public abstract void scrollAttachedToBottom();
}
