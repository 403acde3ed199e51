package com.obtarex.yz.module_music.enums;

/**
 * The white noises MusicPlayer can play; MusicPlayer.WhiteNoiseSongs.parseSong maps each to its sound.
 */
public enum WhiteNoiseEnum {
    WHITE_NOISE_0_RAIN,
    WHITE_NOISE_1_SEA,
    WHITE_NOISE_3_FIRE
}
