/*
 * Shows the background skins that BGSkinVM loads, as a horizontal row of categories over a
 * three-column grid of skins. initData creates the view model, observes its category list and its
 * current category, and only then asks it to load the skins, so the observers are in place before
 * the data arrives. Tapping a category passes its position to the view model, whose
 * current-category value then refills the grid. Tapping a skin saves its URL as the preview skin
 * and opens the preview for the saved clock type. BGVO and CategoryVO are plain holders for the
 * lists that BGSkinRepository builds from ClockBGEnums.
 */
package com.pd.module_clock.skin.fragments.bg_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obtarex.yz.base.BaseFragment;
import com.obtarex.yz.http.response.SkinListNewResp;
import com.obtarex.yz.router.Router;
import com.obtarex.yz.sp.SPManager;
import com.pd.module_clock.R;

/**
 * Background skins: a row of categories and a three-column grid of the current category's skins.
 * A tap on a skin stores it as the preview skin and opens the preview for the saved clock type.
 */
public class BGSkinFragment extends BaseFragment {
    private static final String TAG = "BGSkinFragment";

    /**
     * The Bundle is empty, so getArguments() returns non-null even though no argument is passed.
     */
    public static BGSkinFragment newInstance() {
        BGSkinFragment fragment = new BGSkinFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private RecyclerView mRvCategory;
    private RecyclerView mRvSkin;
    private CategoryAdapter mCategoryAdapter;
    private SkinAdapter mSkinAdapter;

    private BGSkinVM mViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews has to run before initData, because the observers registered in initData write
        // into the two adapters that initViews creates.
        mRoot = inflater.inflate(R.layout.fragment_bg_skin, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    protected void initViews(View root) {
        mRvCategory = root.findViewById(R.id.rv_fbs_category);
        mRvSkin = root.findViewById(R.id.rv_fbs_skin);

        mRvCategory.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mCategoryAdapter = new CategoryAdapter();
        // mViewModel is assigned only later, in initData. This still works because the lambda
        // reads the field when a click happens, and onCreateView runs initData before it returns
        // the view.
        mCategoryAdapter.setOnItemClickListener((adapter, view, position) -> mViewModel.selectCategory(position));
        mRvCategory.setAdapter(mCategoryAdapter);

        mRvSkin.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mSkinAdapter = new SkinAdapter();
        mSkinAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The item comes from the adapter's current list, which is the skin list of the
            // category that the view model last reported as current.
            String url = mSkinAdapter.getItem(position).getUrl();
            SPManager.INSTANCE.setPreviewSkin(url);
            Router.getInstance().toPreview(getActivity(), SPManager.INSTANCE.getClockType(), url, null);
        });
        mRvSkin.setAdapter(mSkinAdapter);
    }

    @Override
    protected void initData() {
        // NewInstanceFactory simply constructs a new BGSkinVM on each call; it is not kept in a
        // ViewModelStore.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(BGSkinVM.class);
        mViewModel.subscribeCategory().observe(this, wrappers -> {
            // The first list of categories also picks the first one as the current category.
            boolean first = mCategoryAdapter.getData().isEmpty();
            mCategoryAdapter.setList(wrappers);
            // Only the first non-empty delivery picks the default category. Later deliveries only
            // replace the row's items and leave the selection to the view model.
            if (first) {
                mViewModel.selectDefaultCategory();
            }
        });
        // Each change of the current category replaces the whole grid with that category's skins.
        mViewModel.subscribeCurrCategory().observe(this, wrapper -> mSkinAdapter.setList(wrapper.data.getSkins()));
        mViewModel.getSkinsNew();
    }

    private static class CategoryAdapter extends BaseQuickAdapter<BGSkinVM.SkinListNewWrapper, BaseViewHolder> {

        public CategoryAdapter() {
            super(R.layout.item_bg_skin_category);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, BGSkinVM.SkinListNewWrapper item) {
            TextView tv = helper.getView(R.id.tv_ibsc_name);
            tv.setText(item.data.getName());
            // The selected flag that the view model keeps on each wrapper chooses between the
            // highlight colour and the normal text colour.
            tv.setTextColor(ContextCompat.getColor(getContext(),
                    item.isSelected ? R.color.select_decor : R.color.skin_text_normal));
        }
    }

    private static class SkinAdapter extends BaseQuickAdapter<SkinListNewResp.DataBean.SkinBean, BaseViewHolder> {

        public SkinAdapter() {
            super(R.layout.item_rv_clock_skin);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, SkinListNewResp.DataBean.SkinBean item) {
            ImageView iv = helper.getView(R.id.iv_ics_icon);
            // Glide is given the application context, so the load follows the application's
            // lifecycle. A URL that fails to load shows the bg_skin_default image instead.
            Glide.with(Utils.getApp())
                    .load(item.getUrl())
                    .error(R.mipmap.bg_skin_default)
                    .centerCrop()
                    .into(iv);
        }
    }

    /**
     * One background of the old, built-in list.
     */
    public static class BGVO {
        public ClockBGEnums bg;

        public BGVO(ClockBGEnums bg) {
            this.bg = bg;
        }
    }

    /**
     * One category of the old, built-in list.
     */
    public static class CategoryVO {
        public String name;
        public boolean selected;

        public CategoryVO(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }
    }
}
