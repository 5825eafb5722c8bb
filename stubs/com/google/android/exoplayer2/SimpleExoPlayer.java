package com.google.android.exoplayer2;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayer. No media is decoded or rendered: prepare() reads the
 * duration from the media's metadata (MediaMetadataRetriever, off the main thread), then the
 * position runs on the clock while ready and playing, and stops at the end (STATE_ENDED). Keeps
 * position, duration, play-when-ready, volume and state, and tells listeners of each change.
 */
public class SimpleExoPlayer implements Player {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /**
     * Listener and end callbacks always run on the main looper, while ExoPlayer uses the looper of
     * the thread that built the player.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private final Runnable endCheck = this::checkEnded;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long position;
    private long positionClock;
    private long duration = TIME_UNSET;
    private float volume = 1f;
    private boolean released;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(ExtractorMediaSource source) {
        setState(STATE_BUFFERING);
        new Thread(() -> {
            long read = TIME_UNSET;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(source.getUri().toString(), source.getRequestProperties());
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (value != null) {
                    read = Long.parseLong(value);
                }
            } catch (RuntimeException e) {
                read = TIME_UNSET;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            long found = read;
            handler.post(() -> onPrepared(found));
        }).start();
    }

    private void onPrepared(long found) {
        if (released) {
            return;
        }
        duration = found;
        positionClock = SystemClock.elapsedRealtime();
        // An unreadable duration returns the player to STATE_IDLE with no error reported, while
        // ExoPlayer tells its listeners of a playback error.
        setState(found == TIME_UNSET ? STATE_IDLE : STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        position = getCurrentPosition();
        positionClock = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        notifyListeners();
        scheduleEnd();
    }

    public void seekTo(long positionMs) {
        position = duration != TIME_UNSET ? Math.min(Math.max(0, positionMs), duration) : Math.max(0, positionMs);
        positionClock = SystemClock.elapsedRealtime();
        if (state == STATE_ENDED) {
            setState(STATE_READY);
        } else {
            scheduleEnd();
        }
    }

    public long getCurrentPosition() {
        if (state != STATE_READY || !playWhenReady) {
            return position;
        }
        long currentPosition = position + SystemClock.elapsedRealtime() - positionClock;
        return duration != TIME_UNSET ? Math.min(currentPosition, duration) : currentPosition;
    }

    public long getDuration() {
        return duration;
    }

    public int getPlaybackState() {
        return state;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setVolume(float volume) {
        // The volume is only stored, since there is no audio output, while ExoPlayer applies it to
        // the sound it plays.
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void release() {
        released = true;
        handler.removeCallbacks(endCheck);
        listeners.clear();
        state = STATE_IDLE;
    }

    private void setState(int state) {
        if (this.state == state) {
            return;
        }
        position = getCurrentPosition();
        positionClock = SystemClock.elapsedRealtime();
        this.state = state;
        notifyListeners();
        scheduleEnd();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        if (!released && state == STATE_READY && playWhenReady && duration != TIME_UNSET) {
            handler.postDelayed(endCheck, Math.max(0, duration - getCurrentPosition()));
        }
    }

    private void checkEnded() {
        if (state == STATE_READY && playWhenReady && getCurrentPosition() >= duration) {
            position = duration;
            setState(STATE_ENDED);
        } else {
            scheduleEnd();
        }
    }

    private void notifyListeners() {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
