package com.pd.module_clock.skin.fragments.bg_list;

import com.obtarex.yz.base.BaseRepository;
import com.obtarex.yz.http.response.SkinListNewResp;
import com.obtarex.yz.http.response.SkinListResp;
import com.obtarex.yz.http.service.SkinService;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Backgrounds for BGSkinVM: the old lists are built from ClockBGEnums on the subscriber's thread,
 * the new ones come from the backend on the io thread.
 */
public class BGSkinRepository extends BaseRepository {
    private static final String TAG = "BGSkinRepository";

    /**
     * One BGVO per ClockBGEnums entry, in enum order.
     */
    public Observable<List<BGSkinFragment.BGVO>> getBGListOld() {
        return Observable.fromCallable(() -> {
            List<BGSkinFragment.BGVO> data = new ArrayList<>();
            for (ClockBGEnums bg : ClockBGEnums.values()) {
                data.add(new BGSkinFragment.BGVO(bg));
            }
            return data;
        });
    }

    /**
     * The distinct category names of ClockBGEnums in enum order; the first one is selected.
     */
    public Observable<List<BGSkinFragment.CategoryVO>> getCategoryListOld() {
        return Observable.fromCallable(() -> {
            List<BGSkinFragment.CategoryVO> data = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (ClockBGEnums bg : ClockBGEnums.values()) {
                if (!names.contains(bg.getCategoryName())) {
                    names.add(bg.getCategoryName());
                    data.add(new BGSkinFragment.CategoryVO(bg.getCategoryName(), data.isEmpty()));
                }
            }
            return data;
        });
    }

    public Observable<SkinListResp> getSkinList() {
        return mRetrofit.create(SkinService.class)
                .getSkinList()
                .subscribeOn(Schedulers.io());
    }

    public Observable<SkinListNewResp> getSkinListNew() {
        return mRetrofit.create(SkinService.class)
                .getSkinListNew()
                .subscribeOn(Schedulers.io());
    }
}
