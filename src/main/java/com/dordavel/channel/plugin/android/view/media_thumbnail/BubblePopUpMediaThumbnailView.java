/*
 * Bubble-sized popup thumbnail. It builds a YouTube or file video player with the popup listener
 * attached as the player's click listener. Thumbnails get a fixed height taken from a dimension
 * resource, and the width follows the media's aspect ratio.
 */
package com.dordavel.channel.plugin.android.view.media_thumbnail;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.view.video_player.AbsVideoPlayerView;
import com.dordavel.channel.plugin.android.view.video_player.BubblePopUpVideoPlayerView;
import com.dordavel.channel.plugin.android.view.video_player.BubblePopUpYouTubeVideoPlayerView;

public class BubblePopUpMediaThumbnailView extends AbsPopUpMediaThumbnailView {
    public BubblePopUpMediaThumbnailView(Context context) {
        super(context);
    }

    public BubblePopUpMediaThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubblePopUpMediaThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected AbsVideoPlayerView createYoutubePlayerView(Context context, String messageId, String attachmentId, String videoId, OnClickListener listener) {
        BubblePopUpYouTubeVideoPlayerView player = new BubblePopUpYouTubeVideoPlayerView(context);
        // The listener goes both into setVideoId and onto the player itself, so taps on the player
        // view reach it as well.
        player.setVideoId(messageId, attachmentId, videoId, listener);
        player.setOnClickListener(listener);
        return player;
    }

    @Override
    protected AbsVideoPlayerView createVideoPlayerView(Context context, String messageId, File attachment, OnClickListener listener) {
        // A null attachment yields null, which the base class checks before appending anything.
        if (attachment != null) {
            BubblePopUpVideoPlayerView player = new BubblePopUpVideoPlayerView(context).setUrl(messageId, attachment);
            player.setOnClickListener(listener);
            return player;
        }
        return null;
    }

    @Override
    protected Point getImageSize(float realWidth, float realHeight) {
        int minSize = ResUtils.getDimen(getContext(), R.dimen.ch_popup_bubble_attachment_min_width);
        return new Point((int)((realWidth / realHeight) * minSize), minSize);
    }
}
