package com.dordavel.channel.plugin.android.view.youtube.player.listener;

import com.dordavel.channel.plugin.android.view.youtube.player.PlayerConstants;
import com.dordavel.channel.plugin.android.view.youtube.player.YouTubePlayer;

/** Stand-in for the embedded YouTube player's listener: each event does nothing unless overridden. */
public abstract class AbstractYouTubePlayerListener {
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
    }

    public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
    }

    public void onVideoDuration(YouTubePlayer youTubePlayer, float duration) {
    }
}
