/*
 * Checks under Robolectric how media thumbnail views size images and host video players, how the
 * file and YouTube players handle volume, progress and the end of playback, and that only one
 * YouTube player plays at a time. Each test builds a fresh Activity, and the RxJava computation
 * scheduler is swapped for a TestScheduler, so computation-scheduled work runs only when a test
 * moves that scheduler's clock. Package-private helpers read player fields straight from the views
 * and find a player child inside a thumbnail, so the tests assert on the players themselves rather
 * than on what is drawn.
 */
package com.dordavel.channel.plugin.android.view.video_player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dordavel.channel.plugin.android.ChannelTestBase;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.WebPage;
import com.dordavel.channel.plugin.android.view.media_thumbnail.BubblePopUpMediaThumbnailView;
import com.dordavel.channel.plugin.android.view.media_thumbnail.FullScreenPopUpMediaThumbnailView;
import com.dordavel.channel.plugin.android.view.media_thumbnail.MediaThumbnailView;
import com.dordavel.channel.plugin.android.view.youtube.player.PlayerConstants;
import com.dordavel.channel.plugin.android.view.youtube.player.YouTubePlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class MediaAndPlayersTest {
    /**
     * Gson reads this single-quoted JSON leniently, and the url is also the key the second test
     * registers its duration metadata under.
     */
    static final String VIDEO = "{'id':'v1','type':'video','url':'http://127.0.0.1/v.mp4'}";
    /**
     * This is the clock for all computation-scheduler work in a test, and it stays at zero until
     * advanceTimeBy is called.
     */
    private final TestScheduler ticks = new TestScheduler();
    private Activity activity;

    @Before
    public void setUp() {
        // The hook is installed before the Activity and any view are made, so computation work
        // scheduled during their setup also goes to ticks.
        RxJavaHooks.setOnComputationScheduler(scheduler -> ticks);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Puts the default schedulers back so the hook does not leak into later tests in the same
        // JVM.
        RxJavaHooks.reset();
    }

    static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Reads the field directly and throws ClassCastException if the view is not an
     * AbsPopUpVideoPlayerView.
     */
    static SimpleExoPlayer exo(View player) {
        return ((AbsPopUpVideoPlayerView) player).exoPlayer;
    }

    static YouTubePlayer youTube(View player) {
        ChannelTestBase.idle();
        return ((AbsPopUpYouTubeVideoPlayerView) player).youTubePlayer;
    }

    static View image(MediaThumbnailView view) {
        return view.findViewById(R.id.ch_imageMediaThumbnail);
    }

    /**
     * Looks only at direct children and returns the first AbsVideoPlayerView, or null when the
     * thumbnail holds none, which is how the test checks that clear() removed the player.
     */
    static AbsVideoPlayerView player(ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof AbsVideoPlayerView) return (AbsVideoPlayerView) view.getChildAt(i);
        }
        return null;
    }

    @Test
    public void thumbnailsSizeImagesStartPlayersAndReleaseThem() {
        BubblePopUpMediaThumbnailView bubble = new BubblePopUpMediaThumbnailView(activity);
        FullScreenPopUpMediaThumbnailView full = new FullScreenPopUpMediaThumbnailView(activity);
        File image = json("{'id':'f1','type':'image','url':'http://127.0.0.1/1.png',"
            + "'thumbnailUrl':'http://127.0.0.1/t/1.png','width':400,'height':300}", File.class);
        bubble.setAttachment("m1", image);
        full.setAttachment("m1", image);
        // The asserted sizes keep the 400×300 ratio: a bubble 100 high is 400×100/300 = 133.3
        // wide, kept as 133, and a full-screen view 240 wide is 300×240/400 = 180 high.
        assertEquals(133, image(bubble).getLayoutParams().width);
        assertEquals(100, image(bubble).getLayoutParams().height);
        assertEquals(240, image(full).getLayoutParams().width);
        assertEquals(180, image(full).getLayoutParams().height);

        // A popup click listener is set before the video attachment, and the test then expects a
        // bubble player child whose ExoPlayer already plays when ready.
        bubble.setOnPopupClickListener(v -> { });
        bubble.setAttachment("m1", json(VIDEO, File.class));
        AbsVideoPlayerView video = player(bubble);
        assertTrue(video instanceof BubblePopUpVideoPlayerView);
        SimpleExoPlayer player = exo(video);
        assertTrue(player.getPlayWhenReady());

        // Swapping to a YouTube web page detaches the earlier file player and leaves its ExoPlayer
        // idle, while a YouTube player view takes its place and reaches PLAYING.
        bubble.setWebPage("m2", json("{'id':'w1','url':'https://www.youtube.com/watch?v=abcdefghijk',"
            + "'publisher':'YouTube','previewUrl':'http://127.0.0.1/p.png'}", WebPage.class));
        assertNull(video.getParent());
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        AbsVideoPlayerView youTubeView = player(bubble);
        assertTrue(youTubeView instanceof BubblePopUpYouTubeVideoPlayerView);
        assertEquals(PlayerConstants.PlayerState.PLAYING, youTube(youTubeView).getState());

        bubble.clear();
        assertNull(player(bubble));
        assertNull(youTubeView.getParent());
    }

    @Test
    public void videoPlayerStartsMutedShowsProgressRewindsAtTheEndAndResumes() {
        // Robolectric's retriever reports 120000 ms for the video url, the length the progress
        // figures below are measured against.
        ShadowMediaMetadataRetriever.addMetadata("http://127.0.0.1/v.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "120000");
        // Counts calls of the second listener, and the one-element array lets the lambda change
        // it.
        int[] taps = { 0 };
        File video = json(VIDEO, File.class);
        FullScreenPopUpVideoPlayerView view = new FullScreenPopUpVideoPlayerView(activity).setUrl("m1", video);
        view.setListener(v -> { }, () -> taps[0]++);
        SimpleExoPlayer player = exo(view);
        // The file player starts muted, at volume 0.
        assertEquals(0f, player.getVolume(), 0);
        ChannelTestBase.await(() -> player.getPlaybackState() == Player.STATE_READY);

        ProgressBar progress = view.findViewById(R.id.ch_popupPlayerProgress);
        // Thirty seconds of looper time moves playback to 30000 ms, and advancing ticks by one
        // second runs the computation work due by then. 30000 of 120000 ms is the asserted 25
        // percent.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        ticks.advanceTimeBy(1, TimeUnit.SECONDS);
        ChannelTestBase.idle();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(25, progress.getProgress());
        assertTrue(player.getPlayWhenReady());

        // Each of the two volume taps toggles the volume and also calls the second listener, so
        // taps ends at 2.
        view.findViewById(R.id.ch_buttonVideoVolumeOff).performClick();
        assertEquals(1f, player.getVolume(), 0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ch_buttonVideoVolumeOn).getVisibility());
        view.findViewById(R.id.ch_buttonVideoVolumeOn).performClick();
        assertEquals(0f, player.getVolume(), 0);
        assertEquals(2, taps[0]);

        // Another 100 s passes the 120 s end, after which the player is back at 0, no longer plays
        // when ready and has its progress bar hidden.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertEquals(0, player.getCurrentPosition());
        assertFalse(player.getPlayWhenReady());
        assertEquals(View.GONE, progress.getVisibility());

        // A player made again for the same video starts where the last position tick left it.
        BubblePopUpVideoPlayerView again = new BubblePopUpVideoPlayerView(activity).setUrl("m1", video);
        assertEquals(30_000, exo(again).getCurrentPosition());
        again.clear();
    }

    @Test
    public void youTubePlayerStartsMutedAndOnlyOnePlayerPlays() {
        FullScreenPopUpYouTubeVideoPlayerView first = new FullScreenPopUpYouTubeVideoPlayerView(activity);
        first.setVideoId("m1", "w1", "abcdefghijk", null);
        YouTubePlayer player = youTube(first);
        // The YouTube player also starts muted and playing, and tapping volume-off unmutes it.
        assertTrue(player.isMuted());
        assertEquals(PlayerConstants.PlayerState.PLAYING, player.getState());
        first.findViewById(R.id.ch_buttonVideoVolumeOff).performClick();
        assertFalse(player.isMuted());

        // Starting a second YouTube player, of another kind and for another message, pauses the
        // first.
        new BubblePopUpYouTubeVideoPlayerView(activity).setVideoId("m2", "w2", "bcdefghijkl", null);
        ChannelTestBase.idle();
        assertEquals(PlayerConstants.PlayerState.PAUSED, player.getState());
    }
}
