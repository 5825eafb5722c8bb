/*
 * Builds a preview frame from an inflated layout that holds an image and a play button. Subclasses
 * use it to size the image, show the play button and attach a video player. onPlayClick hides the
 * play button and activatePlayButton shows it again. At most one player is attached at a time.
 * appendVideoView and clear both clear and detach the current player first, and clear also hides
 * the play button.
 */
package com.dordavel.channel.plugin.android.view.media_thumbnail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.video_player.AbsVideoPlayerView;

/**
 * A media preview: an image of a given size, a play button over it, and the video player that
 * replaces both once played.
 */
public class MediaThumbnailView extends FrameLayout {
    private ImageView imageThumbnail;
    private View buttonPlay;
    private AbsVideoPlayerView videoPlayerView;

    public MediaThumbnailView(Context context) {
        super(context);
        init(context);
    }

    public MediaThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true adds the layout's views to this frame, so the lookups
        // below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.ch_view_media_thumbnail, this, true);
        imageThumbnail = view.findViewById(R.id.ch_imageMediaThumbnail);
        buttonPlay = view.findViewById(R.id.ch_buttonMediaThumbnailPlay);
        buttonPlay.setOnClickListener(v -> onPlayClick());
    }

    /**
     * Shows the image at the given size in pixels.
     */
    protected void setImage(String url, int width, int height) {
        // The overridable one-argument setImage runs first, then the resize. The image's layout
        // params already exist because it came from the inflated layout.
        setImage(url);
        ViewGroup.LayoutParams params = imageThumbnail.getLayoutParams();
        params.width = width;
        params.height = height;
        imageThumbnail.setLayoutParams(params);
    }

    protected void setImage(String url) {
        imageThumbnail.setVisibility(VISIBLE);
    }

    protected void activatePlayButton() {
        buttonPlay.setVisibility(VISIBLE);
    }

    public void onPlayClick() {
        buttonPlay.setVisibility(GONE);
    }

    protected void appendVideoView(AbsVideoPlayerView player) {
        // Without this, a second player would stack over the first. Its clear call also stops it
        // being the playing view in AbsVideoPlayerView.
        removeVideoView();
        videoPlayerView = player;
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void removeVideoView() {
        if (videoPlayerView != null) {
            videoPlayerView.clear();
            removeView(videoPlayerView);
            videoPlayerView = null;
        }
    }

    /**
     * Releases the player and empties the preview.
     */
    public void clear() {
        removeVideoView();
        buttonPlay.setVisibility(GONE);
    }
}
