/*
 * Runs the app's network-backed view models against a local HTTP backend on port 18866, and in the
 * last test with nothing listening there. Every test starts with cleared EventBus and RxJava hooks
 * and an empty quotation disk cache, and tearDown stops the backend. Results arrive on real io
 * threads, so each test polls with TestSupport.waitFor, which also runs the main looper. It then
 * checks LiveData values, the disk cache or the logs that Robolectric captured.
 */
package com.obtarex.yz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.obtarex.yz.http.response.OldMusicListResp;
import com.obtarex.yz.http.response.PushEachOtherResp;
import com.obtarex.yz.http.response.QuotationResp;
import com.obtarex.yz.module_music.pages.music_list.MusicListRepository;
import com.obtarex.yz.module_music.pages.music_list.MusicListVM;
import com.obtarex.yz.module_setting.pages.settings.SettingsVM;
import com.obtarex.yz.sp.SPManager;
import com.pd.module_clock.R;
import com.pd.module_clock.clock_main.ClockMainActivity;
import com.pd.module_clock.clock_main.ClockMainVM;
import com.pd.module_clock.skin.fragments.bg_list.BGSkinVM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The service calls against the backend stand-in, and their error paths when it is down.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    /**
     * The cache is cleared so that quotations cached by an earlier test cannot satisfy a waitFor
     * here or break the null check when the server is down.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        cache().clear();
    }

    @After
    public void tearDown() throws Exception {
        // stopBackend does nothing when no backend was started, so the server-down test can share
        // this tearDown.
        TestSupport.stopBackend();
        TestSupport.reset();
    }

    /**
     * This is the cache name and key that the tests expect ClockMainVM.getQuotations to fill with
     * a QuotationResp.
     */
    private static CacheDiskUtils cache() {
        return CacheDiskUtils.getInstance("disk_cache_quotations");
    }

    /**
     * Returns the quotation text that a fresh ClockMainActivity shows, or null when the view is
     * not visible. When show is true it waits for non-empty text; when false it waits for GONE.
     * waitFor gives up without failing after 500 rounds of 20 ms, about 10 s.
     */
    private static String quotationShown(boolean show) throws Exception {
        SPManager.INSTANCE.setQuotationShow(show);
        ActivityController<ClockMainActivity> controller = Robolectric.buildActivity(ClockMainActivity.class).setup();
        TextView quotation = controller.get().findViewById(R.id.tv_fpc_quotation);
        TestSupport.waitFor(() -> show ? quotation.getText().length() > 0 : quotation.getVisibility() == View.GONE);
        String shown = quotation.getVisibility() == View.VISIBLE ? quotation.getText().toString() : null;
        // Each call tears down its own activity, so the second call inspects a new screen built
        // under the new setting.
        controller.pause().stop().destroy();
        return shown;
    }

    @Test
    public void cachedQuotationsReachTheNextFaceOnlyWhenTheSettingIsOn() throws Exception {
        TestSupport.startBackend();
        new ClockMainVM().getQuotations();
        TestSupport.waitFor(() -> cache().getSerializable("key_disk_cache_quotations") != null);
        List<String> quotations = ((QuotationResp) cache().getSerializable("key_disk_cache_quotations")).getData().getList();
        // The backend's quotation data is expected to hold five entries.
        assertEquals(5, quotations.size());

        assertTrue(quotations.contains(quotationShown(true)));
        assertNull(quotationShown(false));
    }

    @Test
    public void skinCategoriesSkinsAndTheOldLists() throws Exception {
        TestSupport.startBackend();
        BGSkinVM vm = new BGSkinVM();
        vm.getSkinsNew();
        TestSupport.waitFor(() -> vm.subscribeCategory().getValue() != null);
        List<BGSkinVM.SkinListNewWrapper> categories = vm.subscribeCategory().getValue();
        assertEquals(2, categories.size());
        // selectDefaultCategory is expected to make the first category current, and
        // selectCategory(1) the second. The list read earlier holds the same wrappers, so the flag
        // on index 0 changes with it.
        vm.selectDefaultCategory();
        assertEquals("风景", vm.subscribeCurrCategory().getValue().data.getName());
        vm.selectCategory(1);
        assertEquals("纯色", vm.subscribeCurrCategory().getValue().data.getName());
        assertFalse(categories.get(0).isSelected);
        // Skin URLs point back at the local backend's own address, so images are also served by
        // it.
        assertTrue(vm.subscribeCurrCategory().getValue().data.getSkins().get(0).getUrl()
                .startsWith("http://127.0.0.1:18866/img/"));

        // getSkins uses the older endpoint and is expected to yield four skins. The enum-based
        // lists are expected to hold six backgrounds in a single category.
        LiveData<?> skins = vm.getSkins();
        TestSupport.waitFor(() -> skins.getValue() != null);
        assertEquals(4, ((List<?>) skins.getValue()).size());
        assertEquals(6, vm.getBGList().getValue().size());
        assertEquals(1, vm.getCategories().getValue().size());
    }

    @Test
    public void musicListsAndCrossPromotion() throws Exception {
        TestSupport.startBackend();
        LiveData<List<MusicListVM.MusicBO>> music = new MusicListVM().getMusicList();
        AtomicReference<OldMusicListResp> old = new AtomicReference<>();
        new MusicListRepository().getMusicListOld().subscribe(old::set);
        LiveData<PushEachOtherResp> push = new SettingsVM().getPushEachOther();
        // The three requests run in parallel, and the wait ends only when all three have
        // delivered.
        TestSupport.waitFor(() -> music.getValue() != null && old.get() != null && push.getValue() != null);

        assertEquals(3, music.getValue().size());
        assertEquals("晨曦", music.getValue().get(0).data.getTitle());
        // No track is marked selected right after loading.
        assertFalse(music.getValue().get(0).selected);
        assertNotNull(old.get());
        // the server recommends the other apps, not the asking one
        assertEquals(2, push.getValue().getData().size());
        for (PushEachOtherResp.AppBean app : push.getValue().getData()) {
            assertFalse(app.getBname().equals("com.obtarex.yz"));
        }
    }

    @Test
    public void serverDownLogsAndLeavesTheData() throws Exception {
        // No backend is started in this test, so every request fails to connect.
        new ClockMainVM().getQuotations();
        BGSkinVM skins = new BGSkinVM();
        skins.getSkinsNew();
        LiveData<List<MusicListVM.MusicBO>> music = new MusicListVM().getMusicList();
        LiveData<PushEachOtherResp> push = new SettingsVM().getPushEachOther();
        // ClockMainVM is not part of this wait; its failure is checked only through the quotation
        // cache staying empty.
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("BGSkinVM").isEmpty()
                && !ShadowLog.getLogsForTag("MusicListVM").isEmpty()
                && !ShadowLog.getLogsForTag("SettingsVM").isEmpty());

        assertTrue(ShadowLog.getLogsForTag("MusicListVM").get(0).msg.startsWith("onError"));
        // On error each view model leaves its LiveData unset rather than posting an empty value.
        assertNull(skins.subscribeCategory().getValue());
        assertNull(music.getValue());
        assertNull(push.getValue());
        assertNull(cache().getSerializable("key_disk_cache_quotations"));
    }
}
