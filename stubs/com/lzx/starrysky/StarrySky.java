package com.lzx.starrysky;

import com.lzx.starrysky.control.PlayerControl;

/**
 * Stand-in for the StarrySky music player library (com.lzx.starrysky), which no registry serves;
 * written from the app's callers. Hands out the app's one player.
 */
public class StarrySky {

    private static PlayerControl sControl;

    public static synchronized PlayerControl with() {
        if (sControl == null) {
            sControl = new PlayerControl();
        }
        return sControl;
    }
}
