/*
 * Builds a fixed list of seven clock styles, all unselected, and hands it out as an Observable
 * that ClockListVM subscribes to like any other repository stream. The list is built on the io
 * scheduler, and delivery switches to the main thread.
 */
package com.pd.module_clock.skin.fragments.clock_list;

import androidx.annotation.NonNull;

import com.pd.module_clock.clock_main.fragments.ClockType;
import com.obtarex.yz.base.BaseRepository;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 不涉及到网络数据，在这里只是为了解耦；
 */
public class ClockListRepository extends BaseRepository {

    /**
     * Each subscription builds a new list, and the order here is the order shown in the grid. The
     * stream emits exactly one list and never signals completion.
     */
    public Observable<List<ClockListFragment.ClockVO>> getClocks(){

        return Observable.create(new ObservableOnSubscribe<List<ClockListFragment.ClockVO>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<ClockListFragment.ClockVO>> emitter) throws Throwable {
                ArrayList<ClockListFragment.ClockVO> data = new ArrayList<>();
                Collections.addAll(
                        data,
                        new ClockListFragment.ClockVO(ClockType.POINTER_DARK,false),
                        new ClockListFragment.ClockVO(ClockType.NUMBER_DIGITAL,false),
                        new ClockListFragment.ClockVO(ClockType.FLIP_BLACK,false),
                        new ClockListFragment.ClockVO(ClockType.POINTER_WHITE,false),
                        new ClockListFragment.ClockVO(ClockType.FLIP_DOUBLE,false),
                        new ClockListFragment.ClockVO(ClockType.FLIP_TRANS,false),
                        new ClockListFragment.ClockVO(ClockType.POINTER_WHITE_TEXT,false)
                );
                emitter.onNext(data);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
