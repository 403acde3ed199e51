/*
 * Covers music playback in two ways. One is the music sheet opened from ClockMainActivity with the
 * backend running: tapping rows and checking StarrySky's state, the row indicators, the mini
 * player and the error toast. The other drives MusicPlayer's white noise directly, without any
 * screen. Every MediaPlayer created is collected in mPlayers, and its shadow state is checked
 * against what the player reports.
 */
package com.obtarex.yz.module_music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.control.PlayerControl;
import com.obtarex.yz.TestSupport;
import com.obtarex.yz.module_music.enums.WhiteNoiseEnum;
import com.obtarex.yz.module_music.pages.music_list.MusicListVM;
import com.obtarex.yz.module_music.player.MusicPlayer;
import com.pd.module_clock.clock_main.ClockMainActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The music sheet from the main screen, and the white-noise player. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Players are kept in creation order, so the last entry is the most recently started one.
     */
    private final List<MediaPlayer> mPlayers = new ArrayList<>();
    private ActivityController<ClockMainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.startBackend();
        // every source is a one-minute song, ready at once
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
    }

    @After
    public void tearDown() throws Exception {
        // Playback is reached through the static StarrySky.with(), so it is stopped before the
        // activity is destroyed and before the next test.
        StarrySky.with().stopMusic();
        // mMain stays null in the white-noise test, which never opens the sheet.
        if (mMain != null) {
            mMain.destroy();
        }
        TestSupport.stopBackend();
        TestSupport.reset();
    }

    /**
     * Unlike TestSupport.waitFor, this fails the test when the condition still does not hold after
     * the wait.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        TestSupport.waitFor(done);
        assertTrue(done.getAsBoolean());
    }

    /** Opens the sheet from the 音乐 item and waits for the listed tracks (after the header). */
    private View openSheet() throws InterruptedException {
        mMain = Robolectric.buildActivity(ClockMainActivity.class).setup();
        TestSupport.tapMenu(mMain.get(), "音乐");
        View sheet = mMain.get().getSupportFragmentManager().findFragmentByTag("music").getView();
        RecyclerView rv = sheet.findViewById(R.id.rv_fml);
        // More than one item means tracks are listed, because position 0 is the header.
        waitFor(() -> rv.getAdapter().getItemCount() > 1);
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.pb_fml).getVisibility());
        return sheet;
    }

    /** The row at position (0 is the header), laid out afresh. */
    private static View item(RecyclerView rv, int position) {
        // The RecyclerView is measured and laid out again, so view holders exist for the rows
        // asked for after a data change. A 2000 px height leaves room for the first rows.
        int exactly = View.MeasureSpec.EXACTLY;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(2000, exactly));
        rv.layout(0, 0, 1080, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tappedTrackPlaysAndMiniPlayerPausesAndResumes() throws Exception {
        View sheet = openSheet();
        RecyclerView rv = sheet.findViewById(R.id.rv_fml);
        item(rv, 1).performClick();
        PlayerControl player = StarrySky.with();
        waitFor(player::isPlaying);
        assertEquals(View.VISIBLE, item(rv, 1).findViewById(R.id.iv_iml_playing).getVisibility());
        assertEquals(View.GONE, item(rv, 2).findViewById(R.id.iv_iml_playing).getVisibility());
        // The last player created is the one playing the tapped track.
        ShadowMediaPlayer shadow = shadowOf(mPlayers.get(mPlayers.size() - 1));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        View mini = sheet.findViewById(R.id.mpv_fml);
        // the progress listener feeds the mini player's bar
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The bar's maximum equals the 60,000 ms duration that the media info provider reports.
        assertEquals(60_000, ((SeekBar) mini.findViewById(R.id.sb_vmp)).getMax());
        // The same play button pauses and then resumes.
        mini.findViewById(R.id.iv_vmp_play).performClick();
        TestSupport.idle();
        assertTrue(player.isPaused());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadow.getState());
        mini.findViewById(R.id.iv_vmp_play).performClick();
        TestSupport.idle();
        assertTrue(player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());

        mini.findViewById(R.id.iv_vmp_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the next progress tick
        assertFalse(player.isPlaying());
        assertEquals(View.GONE, mini.getVisibility());
    }

    @Test
    public void failingTrackShowsToast() throws Exception {
        View sheet = openSheet();
        RecyclerView rv = sheet.findViewById(R.id.rv_fml);
        // Data index 0 is the track shown at adapter position 1, after the header.
        MusicListVM.MusicBO first = ((BaseQuickAdapter<MusicListVM.MusicBO, ?>) rv.getAdapter()).getData().get(0);
        String[] url = new String[1];
        // The URL is resolved the same way the tap will resolve it, so the exception registered
        // next matches that exact source.
        new MusicListVM().generateSongInfo(first.data.getTrackId(), null).subscribe(s -> url[0] = s.getSongUrl());
        waitFor(() -> url[0] != null);
        // addException makes setting that data source throw the IOException, which should lead to
        // the toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url[0]), new IOException("unreachable"));

        item(rv, 1).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("播放异常, 换一首音乐吧", TestSupport.toastText());
        assertFalse(StarrySky.with().isPlaying());
    }

    @Test
    public void whiteNoisePlaysPausesResumesAndStops() throws Exception {
        // No sheet is opened here; MusicPlayer is driven directly.
        MusicPlayer.INSTANCE.play(WhiteNoiseEnum.WHITE_NOISE_1_SEA);
        waitFor(MusicPlayer.INSTANCE::isPlaying);
        ShadowMediaPlayer shadow = shadowOf(mPlayers.get(0));
        // White noise is set to loop.
        assertTrue(mPlayers.get(0).isLooping());
        // the same noise again does not restart it
        MusicPlayer.INSTANCE.play(WhiteNoiseEnum.WHITE_NOISE_1_SEA);
        TestSupport.idle();
        // Still only one player exists, because the repeated play created none.
        assertEquals(1, mPlayers.size());

        MusicPlayer.INSTANCE.pause();
        assertTrue(StarrySky.with().isPaused());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadow.getState());
        MusicPlayer.INSTANCE.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        MusicPlayer.INSTANCE.stop();
        assertFalse(MusicPlayer.INSTANCE.isPlaying());
        // stop puts the player in the STOPPED state, unlike pause.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadow.getState());
        // the same noise plays again after a stop
        MusicPlayer.INSTANCE.play(WhiteNoiseEnum.WHITE_NOISE_1_SEA);
        waitFor(MusicPlayer.INSTANCE::isPlaying);
    }
}
