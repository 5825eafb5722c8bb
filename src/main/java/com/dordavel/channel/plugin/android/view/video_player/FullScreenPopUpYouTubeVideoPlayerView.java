/*
 * Full-screen YouTube pop-up that adds a pair of volume buttons to the base view, showing one at a
 * time. It starts muted during construction, before any player exists. At that point only the
 * button visibility and the reported volume state are set; the base ready callback mutes the
 * actual player. Later taps mute or unmute the player once youTubePlayer is set.
 */
package com.dordavel.channel.plugin.android.view.video_player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.util.Views;

public class FullScreenPopUpYouTubeVideoPlayerView extends AbsPopUpYouTubeVideoPlayerView {

    private View buttonVideoVolumeOn;
    private View buttonVideoVolumeOff;

    public FullScreenPopUpYouTubeVideoPlayerView(Context context) {
        super(context);
        init();
    }

    public FullScreenPopUpYouTubeVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullScreenPopUpYouTubeVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        buttonVideoVolumeOn = findViewById(R.id.ch_buttonVideoVolumeOn);
        buttonVideoVolumeOff = findViewById(R.id.ch_buttonVideoVolumeOff);

        // Each button switches to the opposite state: tapping the visible on-button mutes.
        buttonVideoVolumeOn.setOnClickListener(v -> applyVolumeButton(false));
        buttonVideoVolumeOff.setOnClickListener(v -> applyVolumeButton(true));

        // Runs with youTubePlayer still null, so this only sets the buttons to the muted look.
        applyVolumeButton(false);
    }

    private void applyVolumeButton(boolean isVolumeOn) {
        if (youTubePlayer != null) {
            if (isVolumeOn) {
                youTubePlayer.unMute();
            } else {
                youTubePlayer.mute();
            }
        }
        Views.setVisibility(buttonVideoVolumeOn, isVolumeOn);
        Views.setVisibility(buttonVideoVolumeOff, !isVolumeOn);
        changeVideoVolumeState(isVolumeOn);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ch_view_popup_fullscreen_youtube_video_player;
    }

}
