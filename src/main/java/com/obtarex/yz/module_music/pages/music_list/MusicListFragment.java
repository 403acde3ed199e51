/*
 * Shows a bottom sheet with a two-column grid of background music tracks and a small player bar,
 * with playback run by StarrySky. onCreateView finds the views, wires the list and player, posts a
 * show event on EventBus and logs a page-enter analytics event; onDestroyView hides the system
 * bars, posts a dismiss event and detaches the player listeners it added. The track list arrives
 * through MusicListVM's LiveData, after which one header is added and the spinner hidden. Tapping
 * a track marks it, shows the bar and plays a SongInfo built by the view model.
 */
package com.obtarex.yz.module_music.pages.music_list;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.obtarex.yz.base.BaseBottomSheet;
import com.obtarex.yz.event.bottom_sheet.BottomSheetDismissEvent;
import com.obtarex.yz.event.bottom_sheet.BottomSheetShowEvent;
import com.obtarex.yz.module_music.R;
import com.obtarex.yz.module_music.widgets.MusicPlayView;
import com.obtarex.yz.utils.youmeng.UMUtils;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MusicListFragment extends BaseBottomSheet {

    /**
     * Also serves as the key under which the player event listener is added in initData and
     * removed in onDestroyView, so both must use the same value.
     */
    private static final String TAG = "MusicListFragment";

    private View mRoot;
    private RecyclerView mRecyclerView;
    private RvAdapter mAdapter;
    private MusicListVM mViewModel;
    private MusicPlayView mMusicPlayerView;
    private ProgressBar mProgressBar;

    public static MusicListFragment newInstance() {

        Bundle args = new Bundle();

        MusicListFragment fragment = new MusicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_music_list, container, false);
        // initViews must run before initData, because initData uses the recycler, player and
        // progress views that initViews looks up.
        initViews(mRoot);
        initData();
        // Announces the sheet, labelled 背景音, to EventBus subscribers; onDestroyView posts the
        // matching dismiss event.
        EventBus.getDefault().post(new BottomSheetShowEvent("背景音"));
        umEnter();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        ImmersionBar.with(getActivity()).hideBar(BarHide.FLAG_HIDE_BAR).init();
        EventBus.getDefault().post(new BottomSheetDismissEvent());

        // Detaching both StarrySky callbacks stops them from reaching this fragment's views after
        // teardown; playback itself is not stopped here, so a track can keep playing after the
        // sheet closes.
        StarrySky.with().removePlayerEventListener(TAG);
        StarrySky.with().setOnPlayProgressListener(null);
        super.onDestroyView();
    }

    @Override
    protected void initViews(View root) {
        mRecyclerView = root.findViewById(R.id.rv_fml);
        mMusicPlayerView = root.findViewById(R.id.mpv_fml);
        mProgressBar = root.findViewById(R.id.pb_fml);
        // 设置进度条颜色
        Drawable drawableProgress = mProgressBar.getIndeterminateDrawable();
        drawableProgress.setColorFilter(ColorUtils.getColor(R.color.select_decor), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    protected void initData() {
        // NewInstanceFactory creates a fresh MusicListVM that no ViewModelStore holds, so each new
        // view gets its own view model and fetches the list again.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create(MusicListVM.class);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mAdapter = new RvAdapter();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The cast holds because RvAdapter holds only MusicBO items; the adapter passed in is
            // mAdapter itself.
            MusicListVM.MusicBO data = (MusicListVM.MusicBO) adapter.getData().get(position);

            handleItemClick(data, mAdapter, position);
        });
        mRecyclerView.setAdapter(mAdapter);

        getMusicList();

        // The bar starts visible only when StarrySky is already playing, as with a track left
        // running from an earlier opening of the sheet.
        initPlayerView();

        mMusicPlayerView.setPlayListener(v -> {
            // Reads StarrySky's playing state on each tap instead of keeping a local flag, so the
            // toggle stays right even if playback changed elsewhere.
            if (StarrySky.with().isPlaying()) {
                StarrySky.with().pauseMusic();
                mMusicPlayerView.setPlayIcon(false);
            } else {
                StarrySky.with().restoreMusic();
                mMusicPlayerView.setPlayIcon(true);
            }
        });
        // Closing stops playback, so the progress listener below does not show the bar again
        // until a track is tapped.
        mMusicPlayerView.setCloseListener(v -> {
            StarrySky.with().stopMusic();
            mMusicPlayerView.setPlayIcon(false);
            mMusicPlayerView.setVisibility(View.GONE);
        });

        // Fires repeatedly while a track plays and forces the bar visible each time. Millis are
        // cast to int, which holds for lengths up to about 24.8 days; the cover comes from the
        // now-playing song.
        StarrySky.with().setOnPlayProgressListener((currTimeMillis, totalTimeMillis) -> {
            if (mMusicPlayerView != null) {
                SongInfo songInfo = StarrySky.with().getNowPlayingSongInfo();
                mMusicPlayerView.setPlayIcon(true);
                mMusicPlayerView.setVisibility(View.VISIBLE);
                mMusicPlayerView.setProgress((int) currTimeMillis, (int) totalTimeMillis);
                if (songInfo != null) {
                    mMusicPlayerView.setIcon(songInfo.getSongCover());
                }
            }
        });
        StarrySky.with().addPlayerEventListener(playbackStage -> {
            Log.d(TAG, "onPlaybackStageChange: " + playbackStage);
            if (playbackStage.getStage().equals("ERROR")) {
                ToastUtils.showLong("播放异常, 换一首音乐吧");
            }
        }, TAG);
    }

    private void initPlayerView() {
        if (StarrySky.with().isPlaying()) {
            mMusicPlayerView.setVisibility(View.VISIBLE);
        } else {
            mMusicPlayerView.setVisibility(View.GONE);
        }
    }

    private void handleItemClick(MusicListVM.MusicBO data, RvAdapter adapter, int position) {

        Log.d(TAG, "handleItemClick: " + data + " " + adapter.getData());

        // 标记正在播放的音乐
        for (MusicListVM.MusicBO bo : adapter.getData()) {
            // Every item whose trackId equals the tapped one is marked and all others cleared, so
            // duplicate ids would all show the playing marker.
            if (bo.data.getTrackId().equals(data.data.getTrackId())) {
                bo.selected = true;
            } else {
                bo.selected = false;
            }
            adapter.notifyDataSetChanged();
        }

        mMusicPlayerView.setVisibility(View.VISIBLE);
        mMusicPlayerView.setPlayIcon(true);
        // The cover is set right away from the item, before the SongInfo arrives; once playing,
        // the progress callback sets it again from the now-playing song.
        mMusicPlayerView.setIcon(data.data.getCustomCoverUrl());

        // 使用StarrySky播放音乐
        mViewModel.generateSongInfo(data.data.getTrackId(), data.data.getCustomCoverUrl())
                .subscribe(new Consumer<SongInfo>() {
                    @Override
                    public void accept(SongInfo songInfo) throws Throwable {
                        Log.d(TAG, "accept: 生成SongInfo: " + songInfo);
                        StarrySky.with().playMusicByInfo(songInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // A failure is only logged; the bar shown above stays visible with the
                        // play icon even though nothing starts.
                        Log.d(TAG, "accept: 生成SongInfo失败: " + throwable.getLocalizedMessage());
                    }
                });
    }

    private void getMusicList() {
        // Each call asks the view model to start a new request, and every emitted list replaces
        // the adapter contents wholesale, so marks set earlier are dropped because the new items
        // start unselected.
        mViewModel.getMusicList().observe(this, list -> {
            Log.d(TAG, "getMusicList: " + list);
            mAdapter.setList(list);
            addHeader();
            mProgressBar.setVisibility(View.INVISIBLE);
        });
    }

    private void addHeader() {
        // The header-count check keeps a single header when the list is delivered more than once.
        if (mAdapter.getHeaderLayoutCount() == 0) {
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_music_list, null);
            mAdapter.addHeaderView(headerView);
        }
    }

    // 标记音乐 索引是trackId 不是planId
    private void selectMusic(boolean select, int trackId) {
        // With select false every mark is cleared. With select true, a trackId that is not numeric
        // makes parseInt throw NumberFormatException.
        if (!select) {
            for (MusicListVM.MusicBO datum : mAdapter.getData()) {
                datum.selected = false;
            }
        } else {
            for (MusicListVM.MusicBO datum : mAdapter.getData()) {
                // Matching is numeric, so a stored id of "012" matches trackId 12 just as "12"
                // does.
                if (Integer.parseInt(datum.data.getTrackId()) == trackId) {
                    datum.selected = true;
                } else {
                    datum.selected = false;
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    private void initPlayList(List<MusicListVM.MusicBO> list) {
    }

    private void umEnter() {
        Map<String, String> map = new HashMap<>();
        map.put("YinYueLieBiaoYe", "进入");

        UMUtils.getInstance(getActivity()).pagesNum(map);
    }

    private void umFunc(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);

        UMUtils.getInstance(getActivity()).funcNum(map);
    }

    private class RvAdapter extends BaseQuickAdapter<MusicListVM.MusicBO, BaseViewHolder> {
        public RvAdapter() {
            this(R.layout.item_music_list);
        }

        public RvAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, MusicListVM.MusicBO item) {
            RelativeLayout bg = holder.getView(R.id.rl_iml_bg);
            TextView text = holder.getView(R.id.tv_iml_text);
            ImageView icon = holder.getView(R.id.iv_iml_icon);
            ImageView playing = holder.getView(R.id.iv_iml_playing);


            // convert runs on every bind, so the marker is reset for recycled rows; it follows the
            // selected flag set in handleItemClick.
            playing.setVisibility(item.selected ? View.VISIBLE : View.GONE);
            // Loading with the application context ties the request to the app's lifecycle rather
            // than this fragment's; the cover is circle-cropped and sized to 78 dp.
            Glide.with(Utils.getApp()).load(item.data.getCustomCoverUrl())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())
                            .override(SizeUtils.dp2px(78)))
                    .into(icon);
            text.setText(item.data.getTitle());

            bg.setBackgroundResource(R.drawable.bg_music_morning);
        }
    }

}
