/*
 * Bubble-sized YouTube pop-up that supplies only its layout to AbsPopUpYouTubeVideoPlayerView.
 * That base does all loading, listening and releasing.
 */
package com.dordavel.channel.plugin.android.view.video_player;

import android.content.Context;
import android.util.AttributeSet;

import com.dordavel.channel.plugin.android.R;

public class BubblePopUpYouTubeVideoPlayerView extends AbsPopUpYouTubeVideoPlayerView {

    public BubblePopUpYouTubeVideoPlayerView(Context context) {
        super(context);
    }

    public BubblePopUpYouTubeVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubblePopUpYouTubeVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // Returned while the base constructor runs, before this class has initialised.
        return R.layout.ch_view_popup_bubble_youtube_video_player;
    }
}
