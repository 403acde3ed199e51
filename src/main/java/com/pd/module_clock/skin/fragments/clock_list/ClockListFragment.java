/*
 * Shows the available clock styles in a two-column grid and opens a preview when one is tapped.
 * Data comes from ClockListVM as LiveData observed with the fragment's lifecycle. Each emission
 * replaces the adapter's list and makes sure there is a single header view. On tap, the skin URL
 * saved in SPManager is first stored as the preview skin, then passed with the style's serial to
 * the Router preview.
 */
package com.pd.module_clock.skin.fragments.clock_list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pd.module_clock.R;
import com.pd.module_clock.clock_main.fragments.ClockType;
import com.obtarex.yz.base.BaseFragment;
import com.obtarex.yz.router.Router;
import com.obtarex.yz.sp.SPManager;

import java.util.List;

public class ClockListFragment extends BaseFragment {
    private static final String TAG = "ClockChooseFragment";

    public static ClockListFragment newInstance() {
        ClockListFragment fragment = new ClockListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    private RecyclerView mRecyclerView;
    private RvAdapter mAdapter;

    private ClockListVM mViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before initData, because the LiveData observer that initData starts
        // writes into mAdapter.
        mRoot = inflater.inflate(R.layout.fragment_clock_choose, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void initViews(View root) {
        mRecyclerView = root.findViewById(R.id.rv_fcs);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new RvAdapter();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The tapped item's clock style supplies the serial that is handed to the preview.
                ClockVO clockVO =(ClockVO) adapter.getData().get(position);
                int serial = clockVO.type.getSerial();

                // The current skin URL is copied into the preview-skin setting, and the same URL
                // is passed to toPreview.
                String skinUrl = SPManager.INSTANCE.getSkinUrl();
                SPManager.INSTANCE.setPreviewSkin(skinUrl);
                Router
                        .getInstance()
                        .toPreview(getActivity(),serial,skinUrl,null);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {
        // NewInstanceFactory creates a fresh ClockListVM on each call rather than one kept in the
        // fragment's ViewModelStore, so it is not reused when the fragment is recreated.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(ClockListVM.class);
        getData();
    }

    private void getData() {
        mViewModel.getClocks()
                .observe(this, new Observer<List<ClockVO>>() {
                    @Override
                    public void onChanged(List<ClockVO> clockVOS) {
                        // setNewInstance replaces the adapter's list with the emitted one, and the
                        // header is added after the data.
                        mAdapter.setNewInstance(clockVOS);
                        addHeader();
                    }
                });
    }


    private void addHeader() {
        // Guard so that later emissions, such as those from another getClocks call, do not stack
        // extra headers.
        if (mAdapter.getHeaderLayoutCount() == 0) {
            // Inflated with a null parent, so layout_ attributes on the header's root view are not
            // applied.
            View header = LayoutInflater
                    .from(getActivity())
                    .inflate(R.layout.header_rv_list, null);

            mAdapter.addHeaderView(header);
        }
    }


    private static class RvAdapter extends BaseQuickAdapter<ClockVO, BaseViewHolder> {


        public RvAdapter() {
            this(R.layout.item_rv_clock_skin);
        }

        public RvAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, ClockVO item) {
            ImageView iv = helper.getView(R.id.iv_ics_icon);
            // NUMBER_DIGITAL and any type without a case below keep this default icon.
            int resID=R.mipmap.ic_clock_number;
            switch ( item.type){

                case POINTER_DARK:
                    resID=R.mipmap.ic_clock_pointer;
                    break;
                case FLIP_BLACK:
                    resID=R.mipmap.ic_clock_flip_black;
                    break;
                case FLIP_TRANS:
                    resID=R.mipmap.ic_clock_flip_trans;
                    break;
                case FLIP_DOUBLE:
                    resID=R.mipmap.ic_clock_flip_white;
                    break;
                case POINTER_WHITE:
                    resID=R.mipmap.ic_clock_pointer_white;
                    break;

                case POINTER_WHITE_TEXT:
                    resID=R.mipmap.ic_clock_pointer_white_text;
                    break;
            }

            // Loads through the application context, so the request is not bound to this
            // fragment's lifecycle.
            Glide
                    .with(Utils.getApp())
                    .load(resID)
                    .into(iv);
        }



    }


     /**
      * Pairs a clock style with a selection flag; the repository builds each one unselected.
      */
     protected static class ClockVO {
         public ClockType type;
         public boolean selected;

        public ClockVO(ClockType type, boolean selected) {
            this.type = type;
            this.selected = selected;
        }
    }



}
