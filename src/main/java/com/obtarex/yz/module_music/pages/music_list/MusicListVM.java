/*
 * Converts the server music list into MusicBO items carrying a selected flag and builds StarrySky
 * SongInfo objects for single tracks. getMusicList subscribes to the repository right away and
 * pushes the converted list into a LiveData; errors are only logged, leaving the LiveData without
 * a new value. generateSongInfo builds its song only when subscribed, on the IO scheduler, and
 * delivers it on the main thread.
 */
package com.obtarex.yz.module_music.pages.music_list;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lzx.starrysky.SongInfo;
import com.obtarex.yz.base.BaseViewModel;
import com.obtarex.yz.http.response.MusicListResp;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MusicListVM extends BaseViewModel {
    private static final String TAG = "MusicListVM";
    private MusicListRepository mRepository;

    /**
     * One LiveData per view model: repeated getMusicList calls return this same object, and each
     * successful fetch replaces its value.
     */
    private MutableLiveData<List<MusicBO>> mMusicListData = new MutableLiveData<>();

    /**
     * Pairs a server list item with a UI-only selected flag that the fragment changes in place.
     */
    public static class MusicBO {
        public boolean selected;
        public MusicListResp.DataBean.ListBean data;

        @Override
        public String toString() {
            return "MusicBO{" +
                    "selected=" + selected +
                    ", data=" + data +
                    '}';
        }
    }

    public MusicListVM() {
        mRepository = new MusicListRepository();
    }

    public LiveData<List<MusicBO>> getMusicList() {
        // 只获取 MusicListResp.DataBean.ListBean 数据
        Observable<List<MusicBO>> observable = mRepository.getMusicList()
                .map(new Function<MusicListResp, List<MusicListResp.DataBean.ListBean>>() {
                    @Override
                    public List<MusicListResp.DataBean.ListBean> apply(MusicListResp musicListResp) throws Throwable {
                        // If getData or getList returns null, the map throws and the error reaches
                        // onError, where it is only logged.
                        return musicListResp.getData().getList();
                    }
                }).map(new Function<List<MusicListResp.DataBean.ListBean>, List<MusicBO>>() {
                    @Override
                    public List<MusicBO> apply(List<MusicListResp.DataBean.ListBean> beans) throws Throwable {
                        // Presized to the bean count; order follows the server list and every item
                        // starts unselected.
                        List<MusicBO> list = new ArrayList<>(beans.size());
                        for (MusicListResp.DataBean.ListBean bean : beans) {
                            MusicBO bo = new MusicBO();
                            bo.selected = false;
                            bo.data = bean;

                            list.add(bo);
                        }
                        return list;
                    }
                });

        // Subscribes at once, so calling getMusicList starts the request even before the returned
        // LiveData is observed.
        observable.subscribe(new Observer<List<MusicBO>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull List<MusicBO> list) {
                // setValue is allowed here because the repository delivers on the main thread.
                mMusicListData.setValue(list);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "onError: " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
            }
        });


        return mMusicListData;
    }

    public Observable<SongInfo> generateSongInfo(String trackId, String customCoverUrl) {
        // Emits one SongInfo per subscription and does not complete.
        return Observable.create(new ObservableOnSubscribe<SongInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<SongInfo> emitter) throws Throwable {
                SongInfo songInfo = new SongInfo();
                songInfo.setSongId(trackId);

                // The URL is the fixed resource prefix plus trackId plus .m4a, so trackId 7 names
                // the file 7.m4a there.
                songInfo.setSongUrl("http://resources.example/bgmusic/" + trackId + ".m4a");
                songInfo.setSongCover(customCoverUrl);

                emitter.onNext(songInfo);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
