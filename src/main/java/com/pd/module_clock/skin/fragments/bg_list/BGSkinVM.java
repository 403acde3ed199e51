/*
 * Loads background and skin data from BGSkinRepository and publishes it through LiveData holders
 * for the background-list screen. Each getter subscribes to a repository stream, stores the
 * emitted list in its own MutableLiveData and returns that holder at once, so the value arrives
 * later. The newer skin path also wraps each item with a selection flag, with the first item
 * selected, and keeps that wrapped list plus a separately published current category.
 * selectCategory and selectDefaultCategory work on the wrapped list, so they only take effect
 * after getSkinsNew has delivered data.
 */
package com.pd.module_clock.skin.fragments.bg_list;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obtarex.yz.base.BaseViewModel;
import com.obtarex.yz.http.response.SkinListNewResp;
import com.obtarex.yz.http.response.SkinListResp;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class BGSkinVM extends BaseViewModel {
    private static final String TAG = "BGSkinVM";
    private MutableLiveData<List<BGSkinFragment.BGVO>> mBGData = new MutableLiveData<>();

    private MutableLiveData<List<BGSkinFragment.CategoryVO>> mCategoryData = new MutableLiveData<>();
    private MutableLiveData<List<SkinListResp.DataBean.ListBean>> mSkinData = new MutableLiveData<>();
    /**
     * Written by getSkins right after mSkinData; each wrapper pairs one item with its selection
     * flag.
     */
    private MutableLiveData<List<SkinListWrapper>> mWrapperData=new MutableLiveData<>();

    private MutableLiveData<List<SkinListNewResp.DataBean.ListBean>> mSkinNewData = new MutableLiveData<>();
    /**
     * Wrapped copy of the latest getSkinsNew list, exposed by subscribeCategory; selectCategory
     * edits its elements in place.
     */
    private MutableLiveData<List<SkinListNewWrapper>> mNewWrapperData =new MutableLiveData<>();
    /**
     * Current category; only selectCategory and selectDefaultCategory set it, and the fetch itself
     * leaves it alone.
     */
    private MutableLiveData<SkinListNewWrapper> mCurrCategoryData=new MutableLiveData<>();
    private BGSkinRepository mRepository;

    public BGSkinVM() {
        this.mRepository = new BGSkinRepository();

    }

    /**
     * 老式的获取背景
     */
    @Deprecated
    public LiveData<List<BGSkinFragment.BGVO>> getBGList() {
        // Every call starts a new subscription and returns the same holder, so repeated calls
        // fetch again and overwrite the value. setValue must run on the main thread, and no
        // scheduler is set here, so the delivery thread is whatever getBGListOld uses.
        mRepository.getBGListOld()
                .subscribe(new Observer<List<BGSkinFragment.BGVO>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<BGSkinFragment.BGVO> bgvos) {
                        mBGData.setValue(bgvos);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                })
        ;

        return mBGData;
    }


    /**
     * 老式的获取分类
     */
    @Deprecated
    public LiveData<List<BGSkinFragment.CategoryVO>> getCategories() {
        mRepository.getCategoryListOld()
                .subscribe(new Observer<List<BGSkinFragment.CategoryVO>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<BGSkinFragment.CategoryVO> categoryVOS) {
                        mCategoryData.setValue(categoryVOS);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return mCategoryData;
    }


    /**
     * 新式的获取皮肤，在这里；
     */
    public LiveData<List<SkinListResp.DataBean.ListBean>> getSkins() {
        // Only the inner list of the response is kept. observeOn moves delivery to the main
        // thread, which setValue requires. A failure is only logged and leaves earlier values in
        // place.
        mRepository.getSkinList()
                .map(new Function<SkinListResp, List<SkinListResp.DataBean.ListBean>>() {
                    @Override
                    public List<SkinListResp.DataBean.ListBean> apply(SkinListResp skinListResp) throws Throwable {
                        return skinListResp.getData().getList();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SkinListResp.DataBean.ListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<SkinListResp.DataBean.ListBean> listBeans) {
                        Log.d(TAG, "onNext: " + listBeans);
                        // The raw list is published before the wrapped one, and setValue notifies
                        // active observers at once, so an observer of the raw list runs while
                        // mWrapperData still holds the previous list.
                        mSkinData.setValue(listBeans);

                        //wapper-skins
                        mWrapperData.setValue(wrap(listBeans));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return mSkinData;
    }

    /**
     * 新式获取皮肤，在这里；
     */
    public LiveData<List<SkinListNewResp.DataBean.ListBean>> getSkinsNew() {
        // Same flow as getSkins for the newer response type. The wrapped list feeds
        // subscribeCategory, but no current category is set here, so selectDefaultCategory or
        // selectCategory must be called afterwards to publish one.
        mRepository.getSkinListNew()
                .map(new Function<SkinListNewResp, List<SkinListNewResp.DataBean.ListBean>>() {
                    @Override
                    public List<SkinListNewResp.DataBean.ListBean> apply(SkinListNewResp skinListResp) throws Throwable {
                        return skinListResp.getData().getList();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SkinListNewResp.DataBean.ListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<SkinListNewResp.DataBean.ListBean> listBeans) {
                        Log.d(TAG, "onNext: " + listBeans);
                        mSkinNewData.setValue(listBeans);

                        //wapper-skins
                        mNewWrapperData.setValue(wrapNew(listBeans));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return mSkinNewData;
    }

    public LiveData<List<SkinListNewWrapper>> subscribeCategory(){
        return mNewWrapperData;
    }


    public LiveData<SkinListNewWrapper> subscribeCurrCategory(){
        return mCurrCategoryData;
    }

    /**
     * Builds one wrapper per item, keeping their order, with only index 0 selected. For three
     * items the flags come out true, false, false, and an empty list gives an empty result. beans
     * must not be null.
     */
    private List<SkinListWrapper> wrap(List<SkinListResp.DataBean.ListBean> beans){
        List<SkinListWrapper> wrappers=new ArrayList<>();

        for (int i = 0; i < beans.size(); i++) {
            SkinListWrapper sw = new SkinListWrapper();
            sw.data=beans.get(i);
            if (i==0) sw.isSelected=true;
            else sw.isSelected=false;
            wrappers.add(sw);
        }

        return wrappers;
    }

    /**
     * Same wrapping for the newer item type, used by getSkinsNew.
     */
    private List<SkinListNewWrapper> wrapNew(List<SkinListNewResp.DataBean.ListBean> beans){
        List<SkinListNewWrapper> wrappers=new ArrayList<>();

        for (int i = 0; i < beans.size(); i++) {
            SkinListNewWrapper sw = new SkinListNewWrapper();
            sw.data=beans.get(i);
            if (i==0) sw.isSelected=true;
            else sw.isSelected=false;
            wrappers.add(sw);
        }

        return wrappers;
    }

    /**
     * Marks the wrapper at index as selected, clears every other flag and publishes the chosen
     * wrapper as current. Example: index 2 over four wrappers gives false, false, true, false. An
     * index outside the list clears all flags and leaves the current category unchanged. The list
     * is read without a null check, so getSkinsNew must have delivered first.
     */
    public void selectCategory(int index){
        List<SkinListNewWrapper> value = mNewWrapperData.getValue();

        for (int i = 0; i < value.size(); i++) {
            if (index==i){
                value.get(i).isSelected=true;

                mCurrCategoryData.setValue(value.get(i));
            }else value.get(i).isSelected=false;
        }

        // The same list object is set again after its elements changed. That is what notifies
        // observers of subscribeCategory about the new flags.
        mNewWrapperData.setValue(value);
    }

    /***
     * 选择第一个作为默认的背景
     */
    public void selectDefaultCategory(){
        // Publishes the first wrapper as current without touching any isSelected flag; wrapNew has
        // already marked that wrapper selected. Does nothing while the list is null or empty.
        List<SkinListNewWrapper> value = mNewWrapperData.getValue();

        if (value != null&&value.size()>0) {
            mCurrCategoryData.setValue(value.get(0));
        }
    }

    /**
     * 包裹类；
     * <br>
     * 把选择效果包含到用户(user)的数据中；
     */
    public static class SkinListWrapper{
        public SkinListResp.DataBean.ListBean data;
        public boolean isSelected;

        @Override
        public String toString() {
            return "SkinListWrapper{" +
                    "data=" + data +
                    ", isSelected=" + isSelected +
                    '}';
        }
    }

    /**
     * 包裹类；
     * <br>
     * 把选择效果包含到用户(user)的数据中；
     */
    public static class SkinListNewWrapper{
        public SkinListNewResp.DataBean.ListBean data;
        /**
         * Set by wrapNew and selectCategory; public and mutable so both can change it in place.
         */
        public boolean isSelected;

        @Override
        public String toString() {
            return "SkinListNewWrapper{" +
                    "data=" + data +
                    ", isSelected=" + isSelected +
                    '}';
        }

    }

}
