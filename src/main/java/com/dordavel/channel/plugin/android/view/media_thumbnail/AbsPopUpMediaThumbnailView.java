/*
 * Base for popup thumbnails that show either a file attachment or a web page preview, and that put
 * an embedded video player in place of the thumbnail on play. setAttachment and setWebPage each
 * clear the view, store the message id and one content object, and null the other, so attachment
 * and webPage are not both set by these setters. onPlayClick reads that stored state to pick a
 * player, while subclasses build the players and compute thumbnail sizes through the abstract
 * methods. The listener must be set before content arrives, because the play step runs immediately
 * for videos and YouTube pages and does nothing without a listener.
 */
package com.dordavel.channel.plugin.android.view.media_thumbnail;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.WebPage;
import com.dordavel.channel.plugin.android.util.UriUtils;
import com.dordavel.channel.plugin.android.view.video_player.AbsVideoPlayerView;

public abstract class AbsPopUpMediaThumbnailView extends MediaThumbnailView {
    private String messageId;
    private Context context;
    private File attachment = null;
    private WebPage webPage;
    private OnClickListener listener;

    public AbsPopUpMediaThumbnailView(Context context) {
        super(context);
        init(context);
    }

    public AbsPopUpMediaThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsPopUpMediaThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    public void setAttachment(String messageId, File attachment) {
        clear();
        this.webPage = null;
        this.messageId = messageId;
        this.attachment = attachment;

        // With no message id or no attachment URL, the attachment is still stored but no image or
        // player is shown.
        if (messageId == null || attachment.getUrl() == null) {
            return;
        }

        // A video goes straight to its player instead of showing a thumbnail. An image is fetched
        // as a thumbnail at the size the subclass computes from the file's real width and height.
        if (attachment.isVideo()) {
            onPlayClick();
        } else if (attachment.isImage()) {
            Point size = getImageSize(attachment.getWidth(), attachment.getHeight());
            setImage(attachment.getThumbnailURL(size), size.x, size.y);
        }
    }

    public void setWebPage(String messageId, WebPage webPage) {
        clear();
        this.attachment = null;
        this.messageId = messageId;
        this.webPage = webPage;
        // The preview image is always set first. For a YouTube publisher the play button is
        // activated and play is triggered, which replaces the preview with a player if a listener
        // is already set.
        setImage(webPage.getPreviewUrl());
        if ("YouTube".equals(webPage.getPublisher())) {
            activatePlayButton();
            onPlayClick();
        }
    }

    @Override
    public void onPlayClick() {
        // Called for the auto-play in the setters as well as for a tap, so a missing message id or
        // listener means no player is ever built.
        if (messageId == null || listener == null) {
            return;
        }

        // The base play step runs for any web page with an id and a URL. A player is appended only
        // when the publisher is YouTube and a video id can be extracted from the URL.
        if (webPage != null && webPage.getId() != null && webPage.getUrl() != null) {
            super.onPlayClick();
            String youTubeId = UriUtils.getYouTubeVideoId(webPage.getUrl());
            if ("YouTube".equals(webPage.getPublisher()) && youTubeId != null) {
                AbsVideoPlayerView player = createYoutubePlayerView(context, messageId, webPage.getId(), youTubeId, listener);
                appendVideoView(player);
            }
        }

        // This branch runs only for content stored by setAttachment, because setWebPage nulls the
        // attachment.
        if (attachment != null) {
            super.onPlayClick();
            AbsVideoPlayerView player = createVideoPlayerView(context, messageId, attachment, listener);
            // Subclass factories return null for a null attachment, so the null check keeps a
            // missing player out of the view.
            if (player != null) {
                appendVideoView(player);
            }
        }
    }

    protected abstract AbsVideoPlayerView createYoutubePlayerView(Context context, String messageId, String attachmentId, String videoId, OnClickListener listener);

    protected abstract AbsVideoPlayerView createVideoPlayerView(Context context, String messageId, File attachment, OnClickListener listener);

    protected abstract Point getImageSize(float realWidth, float realHeight);

    /**
     * The same listener is handed to every player built in onPlayClick, so it has to be set before
     * the content setters run.
     */
    public void setOnPopupClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the shown media and the stored attachment and web page, so a re-attached
        // view shows nothing until content is set again.
        clear();
    }

    @Override
    public void clear() {
        super.clear();
        this.attachment = null;
        this.webPage =  null;
    }
}
