/*
 * Gives clock fragments a shared routine for filling a quotation TextView. A one-value stream
 * emits the show flag on the main thread, and a filter sets the view's visibility and applies the
 * user's own quotation there. Only a shown, still-empty view goes on to an IO-thread read of the
 * cached QuotationResp. A random entry from that response is then set back on the main thread.
 */
package com.pd.module_clock.clock_main.fragments;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.obtarex.yz.base.BaseFragment;
import com.obtarex.yz.http.response.QuotationResp;
import com.obtarex.yz.sp.SPManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.random.RandomKt;

public abstract class BaseClockFragment extends BaseFragment {

    private static final String TAG = "BaseClockFragment";

    /**
     * Fills the view with the saved quotation, or else a random cached one. The view is shown only
     * when the quotation setting is on and this is not a preview. A view that already has text is
     * left unchanged.
     */
    protected void initQuotation(TextView view, boolean isPreview) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Throwable {
                // Only one value is emitted and the stream is never completed, so onComplete below
                // is not reached.
                emitter.onNext(SPManager.INSTANCE.getQuotationShow() && !isPreview);
            }
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean show) throws Throwable {
                        // Runs on the main thread, so the view can be touched here. For example,
                        // with the setting on and an empty view, an own quotation of "abc" is set
                        // and the filter returns false; with no own quotation it returns true, and
                        // the cache read follows.
                        if (!show) {
                            view.setVisibility(View.GONE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                        String own = SPManager.INSTANCE.getQuotation();
                        if (show && view.getText().toString().isEmpty() && !own.isEmpty()) {
                            view.setText(own);
                        }
                        return show && view.getText().toString().isEmpty();
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<Boolean, QuotationResp>() {
                    @Override
                    public QuotationResp apply(Boolean show) throws Throwable {
                        // A null result from getSerializable, when nothing is cached yet, makes
                        // RxJava raise a NullPointerException that reaches onError and is only
                        // logged.
                        return (QuotationResp) CacheDiskUtils.getInstance("disk_cache_quotations")
                                .getSerializable("key_disk_cache_quotations");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<QuotationResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(QuotationResp quotationResp) {
                        Log.d(TAG, "initData: " + quotationResp);
                        // Picks an index in [0, size) from a generator seeded with the current
                        // time, so a list of 5 gives 0 to 4; an empty list makes nextInt throw.
                        int index = RandomKt.Random(System.currentTimeMillis())
                                .nextInt(quotationResp.getData().getList().size());
                        String quotation = quotationResp.getData()
                                .getList().get(index);
                        view.setText(quotation);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
