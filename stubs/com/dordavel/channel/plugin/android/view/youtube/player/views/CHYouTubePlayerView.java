package com.dordavel.channel.plugin.android.view.youtube.player.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dordavel.channel.plugin.android.view.youtube.player.YouTubePlayer;
import com.dordavel.channel.plugin.android.view.youtube.player.listener.AbstractYouTubePlayerListener;

/**
 * Stand-in for the embedded YouTube player view (a web-view renderer, not rebuilt): a plain frame
 * whose player is ready on the main thread's next turn, after the caller's set-up.
 */
public class CHYouTubePlayerView extends FrameLayout {
    private final YouTubePlayer youTubePlayer = new YouTubePlayer();
    private final PlayerUiController playerUiController = new PlayerUiController();

    public CHYouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerUiController getPlayerUiController() {
        return playerUiController;
    }

    public void getYouTubePlayerWhenReady(YouTubePlayerCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onYouTubePlayer(youTubePlayer));
    }

    public void addYouTubePlayerListener(AbstractYouTubePlayerListener listener) {
        youTubePlayer.addListener(listener);
    }

    public void removeYouTubePlayerListener(AbstractYouTubePlayerListener listener) {
        youTubePlayer.removeListener(listener);
    }

    public void release() {
        youTubePlayer.release();
    }

    public interface YouTubePlayerCallback {
        void onYouTubePlayer(YouTubePlayer youTubePlayer);
    }

    /** The player's own controls; the stand-in draws none. */
    public static class PlayerUiController {
        public void showUi(boolean show) {
        }
    }
}
