/*
 * Shows a player bar with a close button, a round icon, a play/pause toggle and a progress bar the
 * user cannot drag. Every constructor goes through init, which inflates the layout into this view
 * and looks up the children, so the setters work right after construction. The host drives the bar
 * from outside. setIcon, setPlayIcon and setProgress change what is shown, and the two listener
 * setters widen the tap areas and attach debounced clicks. Touches that land on the container
 * itself are consumed, so they do not reach views beneath it.
 */
package com.obtarex.yz.module_music.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obtarex.yz.module_music.R;

public class MusicPlayView extends RelativeLayout {

    private static final String TAG = "MusicPlayView";

    private ImageView mIvClose;
    private ImageView mIvIcon;
    private ImageView mIvPlay;
    private AppCompatSeekBar mSeekBar;

    private OnClickListener mPlayListener;
    private OnClickListener mCloseListener;

    public MusicPlayView(Context context) {
        super(context);
        init(context);
    }

    public MusicPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MusicPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MusicPlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot set to true, the inflated layout becomes a child of this view, which
        // is what lets the findViewById calls below find the children.
        LayoutInflater.from(context).inflate(R.layout.view_music_play, this, true);
        mIvClose = findViewById(R.id.iv_vmp_close);
        mIvIcon = findViewById(R.id.iv_vmp_icon);
        mIvPlay = findViewById(R.id.iv_vmp_play);
        mSeekBar = findViewById(R.id.sb_vmp);
        // the seek bar only displays progress and swallows all touches
        mSeekBar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setIcon(String iconUrl) {
        // Loads through the application context rather than the view's context, then center-crops
        // the image and clips it to a circle before showing it in mIvIcon.
        Glide.with(Utils.getApp())
                .load(iconUrl)
                .centerCrop()
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mIvIcon);
    }

    public void setPlayListener(OnClickListener listener) {
        this.mPlayListener = listener;
        // Enlarges the touch target by 50dp, converted to pixels for the current screen density.
        ClickUtils.expandClickArea(mIvPlay, SizeUtils.dp2px(50));
        // Uses global debouncing with a 0 ms window, while the close button below uses single
        // debouncing.
        ClickUtils.applyGlobalDebouncing(mIvPlay, 0L, mPlayListener);
    }

    public void setCloseListener(OnClickListener listener) {
        this.mCloseListener = listener;
        ClickUtils.expandClickArea(mIvClose, SizeUtils.dp2px(50));
        ClickUtils.applySingleDebouncing(mIvClose, mCloseListener);
    }

    /**
     * true shows the pause icon, for a running track, and false shows the play icon.
     */
    public void setPlayIcon(boolean isPlay) {
        if (isPlay) {
            mIvPlay.setImageResource(R.mipmap.ic_pause);
        } else {
            mIvPlay.setImageResource(R.mipmap.ic_play);
        }
    }

    /**
     * The max is set before the progress so the value is checked against the new range. For
     * example, with an old max of 50, a progress of 90 and a new max of 100, setting progress
     * first would clamp it to 50.
     */
    public void setProgress(int progress, int max) {
        mSeekBar.setMax(max);
        mSeekBar.setProgress(progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming ACTION_DOWN routes the rest of the gesture to this view, so taps on empty
        // parts of the bar never reach views underneath. All other actions get the default
        // handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
