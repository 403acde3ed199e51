/*
 * Exposes the clock-style list to ClockListFragment as LiveData, copying each list that
 * ClockListRepository emits into a single MutableLiveData holder.
 */
package com.pd.module_clock.skin.fragments.clock_list;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obtarex.yz.base.BaseViewModel;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

public class ClockListVM extends BaseViewModel {

    private ClockListRepository mRepository;

    private MutableLiveData<List<ClockListFragment.ClockVO>> mClocksData=new MutableLiveData<>();

    public ClockListVM() {
        this.mRepository = new ClockListRepository();

    }

    /**
     * Each call subscribes again, so the list is rebuilt and the same holder gets a new value. The
     * repository already delivers on the main thread, which setValue requires. The returned holder
     * is filled later, and onError leaves it unchanged.
     */
    public LiveData<List<ClockListFragment.ClockVO>> getClocks(){
        mRepository.getClocks()
                .subscribe(new Observer<List<ClockListFragment.ClockVO>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<ClockListFragment.ClockVO> clockVOS) {
                        mClocksData.setValue(clockVOS);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        return mClocksData;
    }
}
