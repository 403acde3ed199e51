/*
 * Exposes the PushEachOtherResp from SettingsRepository as LiveData. Each call to getPushEachOther
 * subscribes to a new request and returns the same MutableLiveData, which is updated when that
 * request emits.
 */
package com.obtarex.yz.module_setting.pages.settings;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obtarex.yz.base.BaseViewModel;
import com.obtarex.yz.http.response.PushEachOtherResp;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class SettingsVM extends BaseViewModel {

    private static final String TAG = "SettingsVM";

    private MutableLiveData<PushEachOtherResp> mPushEachOtherData;

    private SettingsRepository mRepository;

    public SettingsVM() {
        mPushEachOtherData = new MutableLiveData<>();
        mRepository = new SettingsRepository();
    }

    public LiveData<PushEachOtherResp> getPushEachOther() {
        mRepository.getPushEachOther().subscribe(new Observer<PushEachOtherResp>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(PushEachOtherResp resp) {
                // setValue is allowed here only because the repository observes on the Android
                // main thread.
                mPushEachOtherData.setValue(resp);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, so the LiveData keeps its previous value, or stays empty
                // if no response has arrived yet.
                Log.d(TAG, "onError: " + e.getLocalizedMessage());
            }

            @Override
            public void onComplete() {
            }
        });
        return mPushEachOtherData;
    }
}
