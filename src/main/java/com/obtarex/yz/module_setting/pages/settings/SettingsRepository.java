/*
 * Fetches PushEachOtherResp data through the PushEachOtherService Retrofit interface. The request
 * carries this app's package name, its version code and the device manufacturer as a string map.
 * The returned Observable is set to run on the IO scheduler and deliver on the main thread, ready
 * for SettingsVM to subscribe.
 */
package com.obtarex.yz.module_setting.pages.settings;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.obtarex.yz.base.BaseRepository;
import com.obtarex.yz.http.response.PushEachOtherResp;
import com.obtarex.yz.http.service.PushEachOtherService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SettingsRepository extends BaseRepository {

    private static final String TAG = "SettingsRepository";

    /**
     * 交叉推荐
     */
    public Observable<PushEachOtherResp> getPushEachOther() {
        Map<String, String> map = new HashMap<>();
        map.put("bname", AppUtils.getAppPackageName());
        map.put("edition", String.valueOf(AppUtils.getAppVersionCode()));
        map.put("cname", DeviceUtils.getManufacturer());
        // mRetrofit comes from BaseRepository, and a service proxy is created on every call.
        // observeOn delivers onNext and onError on the main thread, which SettingsVM depends on
        // when it calls setValue.
        return mRetrofit.create(PushEachOtherService.class)
                .getPushEachOther(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
