/*
 * Tests the skin sheet reached from the 皮肤 menu item: choosing a face or a background opens
 * PreviewActivity, 确定 saves the choice, and back leaves preferences unchanged. tapItem measures
 * and lays out the target RecyclerView on each poll, because the list is filled off the main
 * thread. confirm clicks 确定, expects a "progress" dialog, then advances the computation
 * TestScheduler a second per poll until the preview finishes. The background test starts
 * TestSupport's backend, and tearDown stops it after destroying both controllers.
 */
package com.pd.module_clock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obtarex.yz.TestSupport;
import com.obtarex.yz.sp.SPManager;
import com.pd.module_clock.clock_main.ClockMainActivity;
import com.pd.module_clock.clock_main.fragments.NumClockFragment;
import com.pd.module_clock.clock_main.fragments.PointerClockFragment;
import com.pd.module_clock.preview.PreviewActivity;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 皮肤 sheet → preview → 确定 / back, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SkinFlowTest {
    /**
     * Receives computation-scheduled work, including the preview's one-second timer.
     */
    private final TestScheduler mTime = new TestScheduler();
    private ActivityController<ClockMainActivity> mMain;
    /**
     * Set only by startPreview, so it stays null in tests that never reach the preview.
     */
    private ActivityController<PreviewActivity> mPreview;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        RxJavaPlugins.setComputationSchedulerHandler(s -> mTime);
        mMain = Robolectric.buildActivity(ClockMainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        // The preview is destroyed before the main screen it was started from.
        if (mPreview != null) mPreview.pause().stop().destroy();
        mMain.pause().stop().destroy();
        TestSupport.stopBackend();
        TestSupport.reset();
    }

    private View openSheet() {
        TestSupport.tapMenu(mMain.get(), "皮肤");
        return ((Fragment) mMain.get().getSupportFragmentManager().findFragmentByTag("clockbgchoose")).getView();
    }

    /** Taps the item once the list (filled off the main thread) shows it. */
    private void tapItem(View sheet, int listId, int adapterPosition) throws InterruptedException {
        // A one-element array lets the polling lambda hand the found holder out.
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        TestSupport.waitFor(() -> {
            RecyclerView list = sheet.findViewById(listId);
            if (list == null) return false;
            // An exact 720 px measure and layout is forced on each poll so the list binds holders
            // even though the test never draws it.
            int size = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY);
            list.measure(size, size);
            list.layout(0, 0, 720, 720);
            // Stays null until the adapter holds that position and it falls within the 720 px laid
            // out.
            holder[0] = list.findViewHolderForAdapterPosition(adapterPosition);
            return holder[0] != null;
        });
        holder[0].itemView.performClick();
        TestSupport.idle();
    }

    private PreviewActivity startPreview() {
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        // The recorded start must target PreviewActivity, and its intent carries the chosen item.
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        mPreview = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        return mPreview.get();
    }

    private Fragment face(FragmentActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** 确定, then the preview's one-second timer. */
    private void confirm(PreviewActivity preview) throws InterruptedException {
        preview.findViewById(R.id.btn_fp_confirm).performClick();
        TestSupport.idle();
        // The progress dialog must be showing before the timer runs.
        assertNotNull(preview.getSupportFragmentManager().findFragmentByTag("progress"));
        TestSupport.waitFor(() -> {
            mTime.advanceTimeBy(1, TimeUnit.SECONDS);
            return preview.isFinishing();
        });
        assertTrue(preview.isFinishing());
    }

    @Test
    public void faceChosenInSheetIsPreviewedAppliedAndKeptAfterRestart() throws Exception {
        // A skin saved beforehand must survive choosing a face.
        SPManager.INSTANCE.setSkinUrl("saved_skin");
        View sheet = openSheet();
        tapItem(sheet, R.id.rv_fcs, 2); // header, 深色指针, 电子数字
        PreviewActivity preview = startPreview();
        Fragment previewFace = face(preview, R.id.fl_ap_container);
        assertTrue(previewFace instanceof NumClockFragment);
        // The preview face shows its rl_fp_container.
        assertEquals(View.VISIBLE, previewFace.getView().findViewById(R.id.rl_fp_container).getVisibility());

        confirm(preview);
        // 100 is the number face picked in the sheet.
        assertEquals(100, SPManager.INSTANCE.getClockType());
        assertEquals("saved_skin", SPManager.INSTANCE.getSkinUrl());
        assertTrue(face(mMain.get(), R.id.fl_acm_container) instanceof NumClockFragment);

        // A fresh main screen reads its face from preferences, so the choice persists.
        ActivityController<ClockMainActivity> again = Robolectric.buildActivity(ClockMainActivity.class).setup();
        assertTrue(face(again.get(), R.id.fl_acm_container) instanceof NumClockFragment);
        again.pause().stop().destroy();
    }

    @Test
    public void backgroundChosenInSheetIsApplied() throws Exception {
        TestSupport.startBackend();
        View sheet = openSheet();
        sheet.findViewById(R.id.tv_sk_bg).performClick();
        TestSupport.idle();
        tapItem(sheet, R.id.rv_fbs_category, 1); // 纯色
        tapItem(sheet, R.id.rv_fbs_skin, 0);
        PreviewActivity preview = startPreview();
        // key_skin_type carries the chosen image URL, which must also be recorded as the preview
        // skin.
        String url = preview.getIntent().getStringExtra("key_skin_type");
        assertTrue(url, url.endsWith("/img/skin_3.png"));
        assertEquals(url, SPManager.INSTANCE.getPreviewSkin());
        assertTrue(face(preview, R.id.fl_ap_container) instanceof PointerClockFragment);

        confirm(preview);
        assertEquals(url, SPManager.INSTANCE.getSkinUrl());
        // The clock type stays 500, the pointer face.
        assertEquals(500, SPManager.INSTANCE.getClockType());
    }

    @Test
    public void backClosesPreviewWithoutSaving() throws Exception {
        View sheet = openSheet();
        tapItem(sheet, R.id.rv_fcs, 2);
        PreviewActivity preview = startPreview();
        preview.findViewById(R.id.iv_hc_back).performClick();
        assertTrue(preview.isFinishing());
        // Back keeps clock type 500 and leaves no skin URL stored.
        assertEquals(500, SPManager.INSTANCE.getClockType());
        assertNull(SPManager.INSTANCE.getSkinUrl());
        assertTrue(face(mMain.get(), R.id.fl_acm_container) instanceof PointerClockFragment);
    }
}
