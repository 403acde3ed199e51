/*
 * Fetches quotations through ClockMainRepository and stores each response in the
 * "disk_cache_quotations" disk cache under "key_disk_cache_quotations", where
 * BaseClockFragment.initQuotation reads it back. Errors go to an empty onError, so a failed
 * request leaves any earlier cached response in place.
 */
package com.pd.module_clock.clock_main;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.obtarex.yz.base.BaseViewModel;
import com.obtarex.yz.http.response.QuotationResp;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class ClockMainVM extends BaseViewModel {

    private static final String TAG = "ClockMainVM";
    private ClockMainRepository mRepository;

    public ClockMainVM() {
        mRepository = new ClockMainRepository();
    }

    public void getQuotations() {
        mRepository.getQuotations()
                .subscribe(new Observer<QuotationResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(QuotationResp resp) {
                        // Runs on an IO thread because the repository subscribes on
                        // Schedulers.io() and no observeOn follows; each response replaces the one
                        // cached before.
                        CacheDiskUtils.getInstance("disk_cache_quotations")//缓存来自这里的一言
                                .put("key_disk_cache_quotations", resp);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
