package com.obtarex.yz.http.response;

/**
 * The older music list response; the app reads none of its fields.
 */
public class OldMusicListResp {
}
