/*
 * Creates MusicService from the shared Retrofit instance on each call and returns its list request
 * as an Observable that performs the call on the IO scheduler and delivers on the Android main
 * thread, so subscribers may touch views and LiveData directly.
 */
package com.obtarex.yz.module_music.pages.music_list;

import com.obtarex.yz.base.BaseRepository;
import com.obtarex.yz.http.HttpManager;
import com.obtarex.yz.http.response.MusicListResp;
import com.obtarex.yz.http.response.OldMusicListResp;
import com.obtarex.yz.http.service.MusicService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MusicListRepository extends BaseRepository {

    private static final String TAG = "MusicListRepository";

    /**
     * Older endpoint with its own response type; threading matches getMusicList.
     */
    @Deprecated
    public Observable<OldMusicListResp> getMusicListOld() {
        return HttpManager.getInstance().getRetrofit()
                .create(MusicService.class)
                .getMusicListOld()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MusicListResp> getMusicList() {
        return HttpManager.getInstance().getRetrofit()
                .create(MusicService.class)
                .getMusicList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
