package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.evvator.fuli0628.ui.example.hlk_study.ControlDeviceActivity;
import com.evvator.fuli0628.ui.example.hlk_study.DefinedSwitchView;
import com.evvator.fuli0628.ui.example.hlk_study.DeviceListActivity;

import hlk.module.ModuleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;

/** Its own class, so the app's singletons start fresh in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class ControlDeviceLanTest {
    private ModuleStandIn module;

    @After
    public void stopModule() {
        if (module != null) module.stop();
    }

    @Test
    public void switchesAllOnAllOffAndTimeCalibrationReachTheModuleAndShow() throws Exception {
        // Started fresh per test and stopped in stopModule, so no module outlives its test.
        module = new ModuleStandIn(Lan.MAC);
        module.start();
        Lan.wifiOnThisMachine();
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ControlDeviceActivity control = Robolectric.buildActivity(ControlDeviceActivity.class, Screens.logIn(devices)).setup().get();
        // defined3 and defined16 drive relays 2 and 15, as the checks below show: the relay index
        // is zero-based.
        DefinedSwitchView third = control.findViewById(R.id.defined3), last = control.findViewById(R.id.defined16);
        third.performClick();
        // The switch goes over the network, so wait until the view shows the new state before
        // reading the relay.
        Lan.waitFor(third::isState);
        assertTrue(module.getRelay(2));
        assertFalse(module.getRelay(0));
        ImageView image = third.findViewById(R.id.imgState);
        assertEquals(R.drawable.define_open, shadowOf(image.getDrawable()).getCreatedFromResId());

        control.findViewById(R.id.btnAllOpen).performClick();
        // Waiting on the last switch, then checking relay 0, covers both ends of all-on.
        Lan.waitFor(last::isState);
        assertTrue(module.getRelay(0));
        control.findViewById(R.id.btnAllClose).performClick();
        Lan.waitFor(() -> !last.isState() && !third.isState());
        assertFalse(module.getRelay(15));

        // Same format as tvTime, to the minute.
        SimpleDateFormat shown = new SimpleDateFormat("yyyy/MM/dd-HH:mm");
        String before = shown.format(module.getClock().getTime());
        control.findViewById(R.id.btnJiaoZhun).performClick();
        String success = RuntimeEnvironment.getApplication().getString(R.string.shi_jian_jiao_success);
        Lan.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
        String time = ((TextView) control.findViewById(R.id.tvTime)).getText().toString();
        // The minute can change between reads, so the shown time may match the clock before or
        // after calibration.
        assertTrue(time, Arrays.asList(before, shown.format(module.getClock().getTime())).contains(time));
    }
}
