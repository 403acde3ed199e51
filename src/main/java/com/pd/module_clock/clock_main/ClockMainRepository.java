/*
 * Builds a Retrofit QuotationService call through the shared HttpManager and moves its
 * subscription onto the IO scheduler, so the request runs off the main thread and starts only when
 * a caller subscribes.
 */
package com.pd.module_clock.clock_main;

import com.obtarex.yz.base.BaseRepository;
import com.obtarex.yz.http.HttpManager;
import com.obtarex.yz.http.response.QuotationResp;
import com.obtarex.yz.http.service.QuotationService;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ClockMainRepository extends BaseRepository {
    private static final String TAG = "ClockMainRepository";
    public ClockMainRepository() {
        super();
    }

    public Observable<QuotationResp> getQuotations() {
        return HttpManager.getInstance().getRetrofit()
                .create(QuotationService.class)
                .getQuotations()
                .subscribeOn(Schedulers.io());
    }
}
