/*
 * Retrofit endpoints for the current and older music lists, resolved against the base URL. Each
 * request runs when its Observable is subscribed.
 */
package com.obtarex.yz.http.service;

import com.obtarex.yz.http.response.MusicListResp;
import com.obtarex.yz.http.response.OldMusicListResp;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

public interface MusicService {

    @GET("music/list")
    Observable<MusicListResp> getMusicList();

    @GET("music/list_old")
    Observable<OldMusicListResp> getMusicListOld();
}
