/*
 * Base for pop-up video views that stream a remote file through ExoPlayer, starting muted and
 * autoplaying. Construction inflates the subclass layout into this view; setUrl builds the player,
 * wires it to the PlayerView and begins playback at the last known second. A player listener
 * starts or stops a one-second polling subscription, which reports the position to the parent
 * class and fills a percentage progress bar. exoPlayer and progressBar stay null until setUrl
 * runs, so pausing, ticks and clear are no-ops before it. clear disposes polling and releases the
 * player.
 */
package com.dordavel.channel.plugin.android.view.video_player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.store.GlobalStore;
import com.annimon.stream.Optional;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public abstract class AbsPopUpVideoPlayerView extends AbsVideoPlayerView {

    private Context context;
    protected PlayerView playerAttachment;
    private ProgressBar progressBar;
    protected SimpleExoPlayer exoPlayer;

    private Subscription videoProgressSubscription;

    public AbsPopUpVideoPlayerView(Context context) {
        super(context);
        init(context);
    }

    public AbsPopUpVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsPopUpVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // getLayoutId runs from the constructor, before subclass fields are initialised, so
        // implementations must return a constant.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this);
        playerAttachment = view.findViewById(R.id.ch_playerAttachment);
    }

    public AbsPopUpVideoPlayerView setUrl(String prefix, File file) {
        // Id is prefix and file id joined by a colon, e.g. prefix "p" and id "7" give "p:7".
        setId(String.format("%s:%s", prefix, file.getId()));

        // Looked up here rather than in init, so the bar is only touched after setUrl.
        progressBar = findViewById(R.id.ch_popupPlayerProgress);
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
            new AdaptiveTrackSelection.Factory();

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        exoPlayer = ExoPlayerFactory.newSimpleInstance(context,
            new DefaultRenderersFactory(context), trackSelector);

        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                changeVideoState(playWhenReady);
                // Polling runs only while playback is wanted; stopping it also hides the progress
                // bar.
                if (playWhenReady) {
                    bindVideoProgress();
                } else {
                    unbindVideoProgress();
                }
                // At the end the video rewinds to 0 and pauses, so it rests at the start.
                if (playbackState == Player.STATE_ENDED && exoPlayer != null) {
                    exoPlayer.seekTo(0);
                    exoPlayer.setPlayWhenReady(false);
                }
            }
        });

        playerAttachment.setPlayer(exoPlayer);
        playerAttachment.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);

        DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "ChannelTalkSDK"));
        // Every HTTP request for the stream carries the stored jwt as the x-session header.
        factory.getDefaultRequestProperties().set("x-session", GlobalStore.get().jwt
            .get());
        ExtractorMediaSource streamSource = new ExtractorMediaSource.Factory(factory).createMediaSource(Uri.parse(file.getUrl()));
        exoPlayer.prepare(streamSource);
        exoPlayer.setPlayWhenReady(true);
        // Resumes from the last reported second, e.g. 12 s becomes 12000 ms.
        exoPlayer.seekTo(getLatestSeconds() * TimeUnit.SECONDS.toMillis(1));
        if (exoPlayer != null) {
            // Playback starts silent; subclasses may change the volume afterwards.
            exoPlayer.setVolume(0f);
        }
        return this;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Clicks go to the player surface, not to this container.
        playerAttachment.setOnClickListener(listener);
    }

    @Override
    void onVideoPaused() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    private void bindVideoProgress() {
        // A subscription that was unsubscribed but not nulled counts as inactive, so a new one is
        // created. The unbind first hides the bar and disposes any leftover subscription.
        if (videoProgressSubscription == null || videoProgressSubscription.isUnsubscribed()) {
            unbindVideoProgress();

            // Ticks every second on the computation scheduler. If the main thread falls behind,
            // only the newest tick is kept, and the player is read on the main thread.
            videoProgressSubscription = Observable
                    .interval(1000, TimeUnit.MILLISECONDS)
                    .onBackpressureLatest()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tick -> {
                        Optional.ofNullable(exoPlayer)
                                .map(SimpleExoPlayer::getCurrentPosition)
                                .ifPresent((currentPosition) -> {
                                    // Milliseconds are truncated to whole seconds, e.g. 12500 ms
                                    // reports 12.
                                    changeVideoPosition(currentPosition / TimeUnit.SECONDS.toMillis(1));
                                    onPositionChange(currentPosition);
                                });
                    });
        }
    }

    private void onPositionChange(long currentPosition) {
        Long duration = exoPlayer != null ? exoPlayer.getDuration() : null;
        // An unknown or zero duration fails duration > 0, so the bar is left as is.
        if (progressBar != null && currentPosition >= 0 && duration != null && duration > 0) {
            progressBar.setVisibility(VISIBLE);
            if (currentPosition <= duration) {
                // Percent of duration, e.g. 30000 of 120000 ms gives 25; a position past the end
                // is held at 100.
                progressBar.setProgress(Math.max(0, (int) (currentPosition * 100 / duration)));
            } else {
                progressBar.setProgress(100);
            }
        }
    }

    private void unbindVideoProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        // The field is not nulled here; bindVideoProgress relies on isUnsubscribed instead.
        dispose(videoProgressSubscription);
    }

    protected void dispose(Subscription subscription) {
        // Null or already-unsubscribed subscriptions are skipped, so calling this twice does
        // nothing more.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void clear() {
        super.clear();

        dispose(videoProgressSubscription);
        videoProgressSubscription = null;

        if (exoPlayer != null) {
            exoPlayer.release();
            // Nulled so a later onVideoPaused call, or a tick still in flight, finds no player and
            // does nothing.
            exoPlayer = null;
        }
    }

    protected abstract int getLayoutId();

}
