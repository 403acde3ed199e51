/*
 * Plays one looping white-noise track at a time through the StarrySky player, as a single enum
 * instance that remembers the last track it started in mCurrentSong. play maps an enum value to a
 * prebuilt SongInfo through WhiteNoiseSongs and only restarts playback when that song differs from
 * the remembered one. stop stops the player, empties its list and forgets the song, so a later
 * play of the same value starts again. pause and resume act only when the player is in the
 * matching state, and isPlaying reads the player directly.
 */
package com.obtarex.yz.module_music.player;

import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.control.PlayerControl;
import com.obtarex.yz.module_music.enums.WhiteNoiseEnum;

public enum MusicPlayer {

    INSTANCE;

    /**
     * Null until the first play and again after stop. It is compared by reference, which works
     * because parseSong returns the same static SongInfo objects on every call.
     */
    private SongInfo mCurrentSong;

    public void play(WhiteNoiseEnum noiseEnum) {
        SongInfo current = WhiteNoiseSongs.parseSong(noiseEnum);
        // Requesting the same noise twice, e.g. SEA then SEA, yields the identical whiteNoise02Sea
        // object, so the second call returns without touching the player.
        if (current == mCurrentSong) {
            return;
        } else {
            mCurrentSong = current;
        }

        PlayerControl control = StarrySky.with();
        // 200: repeat the current song
        control.setRepeatMode(200, true);
        control.playMusicByInfo(mCurrentSong);
    }

    public void stop() {
        PlayerControl control = StarrySky.with();
        control.stopMusic();
        control.clearPlayList();
        mCurrentSong = null;
    }

    public void pause() {
        PlayerControl control = StarrySky.with();
        if (control.isPlaying()) {
            control.pauseMusic();
        }
    }

    public void resume() {
        PlayerControl control = StarrySky.with();
        if (control.isPaused()) {
            control.restoreMusic();
        }
    }

    public boolean isPlaying() {
        return StarrySky.with().isPlaying();
    }

    /**
     * Builds one SongInfo per asset track once, in the static block, so that parseSong hands out
     * the same instances each time and MusicPlayer can compare them with ==.
     */
    public static class WhiteNoiseSongs {

        public static SongInfo whiteNoise01Rain;
        public static SongInfo whiteNoise02Sea;
        public static SongInfo whiteNoise04Fire;

        static {
            whiteNoise01Rain = new SongInfo();
            whiteNoise01Rain.setSongName("");
            whiteNoise01Rain.setSongId("1000");
            whiteNoise01Rain.setSongUrl("file:///android_asset/white_noise/01_雨声.ogg");

            whiteNoise02Sea = new SongInfo();
            whiteNoise02Sea.setSongName("");
            whiteNoise02Sea.setSongId("1001");
            whiteNoise02Sea.setSongUrl("file:///android_asset/white_noise/02_海浪.ogg");

            whiteNoise04Fire = new SongInfo();
            whiteNoise04Fire.setSongName("");
            whiteNoise04Fire.setSongId("1003");
            whiteNoise04Fire.setSongUrl("file:///android_asset/white_noise/04_篝火.ogg");
        }

        public static SongInfo parseSong(WhiteNoiseEnum noiseEnum) {

            // Only SEA and FIRE have their own cases, and every other enum value falls back to the
            // rain track. A null argument throws a NullPointerException when the switch reads its
            // ordinal.
            switch (noiseEnum) {
                case WHITE_NOISE_1_SEA:
                    return whiteNoise02Sea;
                case WHITE_NOISE_3_FIRE:
                    return whiteNoise04Fire;

                default:
                    return whiteNoise01Rain;
            }
        }
    }

}
