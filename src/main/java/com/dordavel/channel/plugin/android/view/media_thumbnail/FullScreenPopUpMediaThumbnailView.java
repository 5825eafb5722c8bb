/*
 * Full-screen popup thumbnail. A YouTube player receives only the popup listener, while a file
 * video player also receives a separate full-screen listener stored in this class. Thumbnails get
 * a fixed width taken from a dimension resource, and the height follows the media's aspect ratio.
 */
package com.dordavel.channel.plugin.android.view.media_thumbnail;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.view.video_player.AbsVideoPlayerView;
import com.dordavel.channel.plugin.android.view.video_player.FullScreenPopUpVideoPlayerView;
import com.dordavel.channel.plugin.android.view.video_player.FullScreenPopUpYouTubeVideoPlayerView;
import com.dordavel.channel.plugin.android.view.video_player.OnFullScreenPopUpClickListener;
import com.annimon.stream.Optional;

public class FullScreenPopUpMediaThumbnailView extends AbsPopUpMediaThumbnailView {
    /**
     * This is read only when a file video player is created, so it must be set before
     * setAttachment triggers play; assigning it later does not reach a player that already exists.
     */
    private OnFullScreenPopUpClickListener onFullScreenPopUpClickListener;

    public FullScreenPopUpMediaThumbnailView(Context context) {
        super(context);
    }

    public FullScreenPopUpMediaThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenPopUpMediaThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFullScreenPopUpClickListener(OnFullScreenPopUpClickListener onFullScreenPopUpClickListener) {
        this.onFullScreenPopUpClickListener = onFullScreenPopUpClickListener;
    }

    @Override
    protected AbsVideoPlayerView createYoutubePlayerView(Context context, String messageId, String attachmentId, String youTubeId, OnClickListener listener) {
        FullScreenPopUpYouTubeVideoPlayerView player = new FullScreenPopUpYouTubeVideoPlayerView(context);
        player.setVideoId(messageId, attachmentId, youTubeId, listener);
        return player;
    }

    @Override
    protected AbsVideoPlayerView createVideoPlayerView(Context context, String messageId, File attachment, OnClickListener listener) {
        // A null attachment maps to an empty Optional and returns null, which the base class
        // skips.
        return Optional.ofNullable(attachment)
                .map(file -> {
                    FullScreenPopUpVideoPlayerView player = new FullScreenPopUpVideoPlayerView(context).setUrl(messageId, file);
                    player.setListener(listener, onFullScreenPopUpClickListener);
                    return player;
                })
                .orElse(null);
    }

    @Override
    protected Point getImageSize(float realWidth, float realHeight) {
        int maxSize = ResUtils.getDimen(getContext(), R.dimen.ch_popup_full_screen_attachment_max_height);
        return new Point(
                maxSize,
                (int) ((realHeight / realWidth) * maxSize)
        );
    }
}
