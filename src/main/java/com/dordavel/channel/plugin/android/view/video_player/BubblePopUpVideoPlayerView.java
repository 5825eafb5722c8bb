/*
 * Bubble-sized ExoPlayer pop-up that only supplies its layout. It inherits all playback, polling
 * and cleanup from AbsPopUpVideoPlayerView.
 */
package com.dordavel.channel.plugin.android.view.video_player;

import android.content.Context;
import android.util.AttributeSet;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.File;

public class BubblePopUpVideoPlayerView extends AbsPopUpVideoPlayerView {

    public BubblePopUpVideoPlayerView(Context context) {
        super(context);
    }

    public BubblePopUpVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubblePopUpVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BubblePopUpVideoPlayerView setUrl(String prefix, File file) {
        super.setUrl(prefix, file);
        return this;
    }

    @Override
    protected int getLayoutId() {
        // Read during the base constructor, so it must stay a constant.
        return R.layout.ch_view_popup_bubble_video_player;
    }

}
