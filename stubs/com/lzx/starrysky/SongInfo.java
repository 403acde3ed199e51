package com.lzx.starrysky;

/**
 * Stand-in for the StarrySky music player library (com.lzx.starrysky), which no registry serves;
 * written from the app's callers. One song: id, name, where to play it from and its cover.
 */
public class SongInfo {

    private String songId;
    private String songName;
    private String songUrl;
    private String songCover;

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getSongCover() {
        return songCover;
    }

    public void setSongCover(String songCover) {
        this.songCover = songCover;
    }

    @Override
    public String toString() {
        return "SongInfo{songId=" + songId + ", songName=" + songName + ", songUrl=" + songUrl
                + ", songCover=" + songCover + '}';
    }
}
