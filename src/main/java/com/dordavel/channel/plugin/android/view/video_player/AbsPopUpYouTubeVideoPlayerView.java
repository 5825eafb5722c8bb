/*
 * Base for pop-up views that play a YouTube video in a CHYouTubePlayerView with its own controls
 * hidden. Construction inflates the subclass layout and finds the player, the progress bar and a
 * click cover. setVideoId waits for the player to be ready, then mutes it and loads the video at
 * the last known second. It also registers one listener that reports the playing state and the
 * current position to the parent class and drives the progress bar in seconds. youTubePlayer is
 * null until the ready callback, so onVideoPaused and subclasses check it before use.
 */
package com.dordavel.channel.plugin.android.view.video_player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.youtube.player.PlayerConstants;
import com.dordavel.channel.plugin.android.view.youtube.player.YouTubePlayer;
import com.dordavel.channel.plugin.android.view.youtube.player.listener.AbstractYouTubePlayerListener;
import com.dordavel.channel.plugin.android.view.youtube.player.views.CHYouTubePlayerView;

public abstract class AbsPopUpYouTubeVideoPlayerView extends AbsVideoPlayerView {

    private ProgressBar progressBar;
    private CHYouTubePlayerView playerYouTube;
    protected YouTubePlayer youTubePlayer;
    private View viewClickCover;
    private AbstractYouTubePlayerListener playerListener;

    public AbsPopUpYouTubeVideoPlayerView(Context context) {
        super(context);
        init(context);
    }

    public AbsPopUpYouTubeVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsPopUpYouTubeVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // getLayoutId runs inside the constructor, so subclasses must return a constant.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this);
        playerYouTube = view.findViewById(R.id.ch_playerYouTube);
        progressBar = view.findViewById(R.id.ch_progressYoutube);
        viewClickCover = view.findViewById(R.id.ch_viewClickCover);
    }

    public void setVideoId(String prefix, String fileId, String videoId, OnClickListener clickListener) {
        // Example: prefix "p", fileId "f" and videoId "v" give the id "p:f:v".
        setId(String.format("%s:%s:%s", prefix, fileId, videoId));
        if (clickListener != null) {
            // With a null listener, any listener set on the cover earlier stays in place.
            viewClickCover.setOnClickListener(clickListener);
        }
        if (playerYouTube != null) {
            playerYouTube.getPlayerUiController().showUi(false);
            playerYouTube.getYouTubePlayerWhenReady(youTubePlayer -> {
                this.youTubePlayer = youTubePlayer;
                // Muted on load; subclasses can unmute once this field is set.
                this.youTubePlayer.mute();
                youTubePlayer.loadVideo(videoId, getLatestSeconds());
            });

            // The listener of an earlier call is replaced, so callbacks fire once.
            playerYouTube.removeYouTubePlayerListener(playerListener);
            playerYouTube.addYouTubePlayerListener(playerListener = new AbstractYouTubePlayerListener() {
                @Override
                public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
                    // Buffering counts as playing, so a stall doesn't report a pause.
                    changeVideoState(state == PlayerConstants.PlayerState.PLAYING || state == PlayerConstants.PlayerState.BUFFERING);
                }

                @Override
                public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
                    try {
                        // The bar counts whole seconds, e.g. 12.7 becomes 12, against a max set
                        // from the duration. Exceptions from either call are ignored.
                        progressBar.setProgress((int) second);
                        changeVideoPosition((long) second);
                    } catch (Exception e) {}
                }

                @Override
                public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {
                    progressBar.setMax((int) duration);
                }
            });
        }
    }

    @Override
    void onVideoPaused() {
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
    }

    @Override
    public void clear() {
        super.clear();

        if (playerYouTube != null) {
            // Releases the view; the youTubePlayer field keeps its value.
            playerYouTube.release();
        }
    }

    protected abstract int getLayoutId();
}
