package com.lzx.starrysky.control;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.lzx.starrysky.SongInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the StarrySky music player library (com.lzx.starrysky), which no registry serves;
 * written from the app's callers. Plays one song at a time on android.media.MediaPlayer and
 * reports its stages ("BUFFERING", "PLAYING", "PAUSE", "STOP", "ERROR") to listeners by tag.
 */
public class PlayerControl {

    private static final String TAG = "PlayerControl";
    private static final String ASSET_PREFIX = "file:///android_asset/";
    /** Repeat mode that plays the current song over and over. */
    public static final int REPEAT_MODE_ONE = 200;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, OnPlayerEventListener> mListeners = new LinkedHashMap<>();
    private OnPlayProgressListener mProgressListener;
    private MediaPlayer mPlayer;
    private SongInfo mSong;
    private String mStage = "IDLE";
    private boolean mLooping;

    /** Reports the position about once a second while playing. */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mProgressListener != null) {
                mProgressListener.onPlayProgress(mPlayer.getCurrentPosition(), mPlayer.getDuration());
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public void playMusicByInfo(SongInfo songInfo) {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mSong = songInfo;
        mPlayer = new MediaPlayer();
        mPlayer.setLooping(mLooping);
        mPlayer.setOnPreparedListener(mp -> {
            mp.start();
            setStage("PLAYING");
        });
        mPlayer.setOnCompletionListener(mp -> setStage("STOP"));
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            setStage("ERROR");
            return true;
        });
        String url = songInfo.getSongUrl();
        try {
            if (url.startsWith(ASSET_PREFIX)) {
                try (AssetFileDescriptor afd = Utils.getApp().getAssets().openFd(url.substring(ASSET_PREFIX.length()))) {
                    mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
            } else {
                mPlayer.setDataSource(Utils.getApp(), Uri.parse(url));
            }
            mPlayer.prepareAsync();
            setStage("BUFFERING");
        } catch (Exception e) {
            Log.w(TAG, "playMusicByInfo: cannot play " + url, e);
            setStage("ERROR");
        }
    }

    public void pauseMusic() {
        if (isPlaying()) {
            mPlayer.pause();
            setStage("PAUSE");
        }
    }

    public void restoreMusic() {
        if (isPaused()) {
            mPlayer.start();
            setStage("PLAYING");
        }
    }

    public void stopMusic() {
        if (isPlaying() || isPaused()) {
            mPlayer.stop();
        } else if (mPlayer != null) {
            // still preparing: drop the source so it never starts
            mPlayer.reset();
        }
        setStage("STOP");
    }

    /** The list holds just the current song. */
    public void clearPlayList() {
        mSong = null;
    }

    public boolean isPlaying() {
        return "PLAYING".equals(mStage);
    }

    public boolean isPaused() {
        return "PAUSE".equals(mStage);
    }

    /** With a one-song list, looping the list (isLoop) also repeats the song. */
    public void setRepeatMode(int repeatMode, boolean isLoop) {
        mLooping = repeatMode == REPEAT_MODE_ONE || isLoop;
        if (mPlayer != null) {
            mPlayer.setLooping(mLooping);
        }
    }

    public SongInfo getNowPlayingSongInfo() {
        return mSong;
    }

    public void setOnPlayProgressListener(OnPlayProgressListener listener) {
        mProgressListener = listener;
    }

    public void addPlayerEventListener(OnPlayerEventListener listener, String tag) {
        mListeners.put(tag, listener);
    }

    public void removePlayerEventListener(String tag) {
        mListeners.remove(tag);
    }

    private void setStage(String stage) {
        mStage = stage;
        mHandler.removeCallbacks(mProgressTask);
        if ("PLAYING".equals(stage)) {
            mHandler.post(mProgressTask);
        }
        PlaybackStage playbackStage = new PlaybackStage(stage, mSong);
        for (OnPlayerEventListener listener : new ArrayList<>(mListeners.values())) {
            listener.onPlaybackStageChange(playbackStage);
        }
    }

    public interface OnPlayerEventListener {
        void onPlaybackStageChange(PlaybackStage stage);
    }

    public interface OnPlayProgressListener {
        void onPlayProgress(long currPos, long duration);
    }

    /** One stage change and the song it concerns. */
    public static class PlaybackStage {

        private final String mStage;
        private final SongInfo mSongInfo;

        PlaybackStage(String stage, SongInfo songInfo) {
            mStage = stage;
            mSongInfo = songInfo;
        }

        public String getStage() {
            return mStage;
        }

        @Override
        public String toString() {
            return "PlaybackStage{stage=" + mStage + ", songInfo=" + mSongInfo + '}';
        }
    }
}
