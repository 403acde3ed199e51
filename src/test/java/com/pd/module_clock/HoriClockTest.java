/*
 * Tests that tilting the main screen opens HoriClockActivity. turn() reaches the private
 * mOrientationListener by reflection, feeds it an angle, and returns the next activity the main
 * screen started, or null. At 90 degrees the intent carries key_hori_landscape true and the clock
 * requests reverse landscape; at 270 the extra is false and it requests landscape; 0 and 180 start
 * nothing. A separate test builds the pointer face in a landscape configuration and checks that
 * its digit row fits above the quotation.
 */
package com.pd.module_clock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.OrientationEventListener;

import com.obtarex.yz.TestSupport;
import com.obtarex.yz.sp.SPManager;
import com.pd.module_clock.clock_main.ClockMainActivity;
import com.pd.module_clock.clock_main.fragments.FlipClockFragment;
import com.pd.module_clock.hori_clock.HoriClockActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Turning the phone sideways on the main screen opens the horizontal clock. */
@RunWith(RobolectricTestRunner.class)
public class HoriClockTest {
    private ActivityController<ClockMainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Built without extras, so the face comes from preferences.
        mMain = Robolectric.buildActivity(ClockMainActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        mMain.pause().stop().destroy();
        TestSupport.reset();
    }

    private Intent turn(int degrees) throws Exception {
        // Looked up by its exact field name, and setAccessible lifts the private access.
        Field field = ClockMainActivity.class.getDeclaredField("mOrientationListener");
        field.setAccessible(true);
        ((OrientationEventListener) field.get(mMain.get())).onOrientationChanged(degrees);
        // Each call takes the next recorded start, and returns null when nothing was started.
        return shadowOf(mMain.get()).getNextStartedActivity();
    }

    /** Builds the horizontal clock from the intent; checks its orientation and face. */
    private void assertHoriClock(Intent intent, int orientation) {
        assertEquals(HoriClockActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the whole lifecycle, so the orientation requested in creation is already
        // visible.
        ActivityController<HoriClockActivity> hori = Robolectric.buildActivity(HoriClockActivity.class, intent).setup();
        assertEquals(orientation, hori.get().getRequestedOrientation());
        // Saved type 200 must show FlipClockFragment in the horizontal container.
        assertTrue(hori.get().getSupportFragmentManager().findFragmentById(R.id.fl_ahc_container)
                instanceof FlipClockFragment);
        hori.pause().stop().destroy();
    }

    @Test
    public void sidewaysOpensHorizontalClockWithSavedFace() throws Exception {
        SPManager.INSTANCE.setClockType(200);
        Intent left = turn(90);
        assertTrue(left.getBooleanExtra("key_hori_landscape", false));
        assertHoriClock(left, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        Intent right = turn(270);
        assertFalse(right.getBooleanExtra("key_hori_landscape", true));
        assertHoriClock(right, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void pointerFaceFitsSideways() {
        SPManager.INSTANCE.setClockType(500);
        SPManager.INSTANCE.setQuotation("早睡早起");
        ActivityController<HoriClockActivity> hori = Robolectric.buildActivity(HoriClockActivity.class).setup();
        TestSupport.idle();
        View face = hori.get().getSupportFragmentManager().findFragmentById(R.id.fl_ahc_container).requireView();
        // The parent of the first hour digit is the row that holds all the digits.
        View digits = (View) face.findViewById(R.id.tv_time_h0).getParent();
        View quotation = face.findViewById(R.id.tv_fpc_quotation);
        assertTrue(digits.getBottom() <= face.getHeight());
        // The quotation must start below the digit row, and the row must not run past the face's
        // bottom.
        assertTrue(quotation.getTop() >= digits.getBottom());
        hori.pause().stop().destroy();
    }

    @Test
    public void uprightAndUpsideDownOpenNothing() throws Exception {
        // Null means the listener started no activity for that angle.
        assertNull(turn(0));
        assertNull(turn(180));
    }
}
