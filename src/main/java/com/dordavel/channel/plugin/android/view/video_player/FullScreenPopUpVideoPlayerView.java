/*
 * Full-screen ExoPlayer pop-up that adds a pair of volume buttons and a second callback fired on
 * volume taps. Each button switches to the opposite state, and exactly one of the two is visible.
 * setUrl forces the muted state after the base builds the player, so the buttons match its initial
 * zero volume. Plain clicks go to the base, which routes them to the player surface.
 */
package com.dordavel.channel.plugin.android.view.video_player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.util.Views;
import rx.Subscription;

public class FullScreenPopUpVideoPlayerView extends AbsPopUpVideoPlayerView {

    private View buttonVideoVolumeOn;
    private View buttonVideoVolumeOff;
    private Subscription hideControllerSubscription;
    private OnFullScreenPopUpClickListener listener;

    public FullScreenPopUpVideoPlayerView(Context context) {
        super(context);
        init();
    }

    public FullScreenPopUpVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FullScreenPopUpVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Found here because the base constructor has already inflated the layout containing these
        // buttons.
        buttonVideoVolumeOn = findViewById(R.id.ch_buttonVideoVolumeOn);
        buttonVideoVolumeOff = findViewById(R.id.ch_buttonVideoVolumeOff);

        buttonVideoVolumeOn.setOnClickListener(v -> {
            // The on-button is shown while sound is on, so tapping it mutes; the off-button does
            // the reverse.
            applyVolumeButton(false);
            if (listener != null) {
                listener.onFullScreenPopUpClick();
            }
        });

        buttonVideoVolumeOff.setOnClickListener(v -> {
            applyVolumeButton(true);
            if (listener != null) {
                listener.onFullScreenPopUpClick();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ch_view_popup_fullscreen_video_player;
    }

    @Override
    public FullScreenPopUpVideoPlayerView setUrl(String prefix, File file) {
        super.setUrl(prefix, file);
        // Must follow super.setUrl, since only then does exoPlayer exist to receive the volume.
        applyVolumeButton(false);
        return this;
    }

    public FullScreenPopUpVideoPlayerView setListener(OnClickListener listener,
                                                      OnFullScreenPopUpClickListener fullScreenPopUpClickListener) {
        // Goes through the base override, which attaches the listener to the player surface.
        super.setOnClickListener(listener);
        this.listener = fullScreenPopUpClickListener;
        return this;
    }

    private void applyVolumeButton(boolean isVolumeOn) {
        if (exoPlayer != null) {
            // Before setUrl there is no player, so only the buttons and the reported volume state
            // change.
            exoPlayer.setVolume(isVolumeOn ? 1f : 0f);
        }
        Views.setVisibility(buttonVideoVolumeOn, isVolumeOn);
        Views.setVisibility(buttonVideoVolumeOff, !isVolumeOn);
        // The parent class learns the new volume state whether or not a player exists.
        changeVideoVolumeState(isVolumeOn);
    }

    @Override
    public void clear() {
        super.clear();
        dispose(hideControllerSubscription);
        hideControllerSubscription = null;
    }
}
