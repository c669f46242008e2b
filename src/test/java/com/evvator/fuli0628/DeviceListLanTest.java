package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evvator.fuli0628.ui.example.hlk_study.ShowDemoActivity;

import hlk.module.ModuleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceListLanTest {
    private ModuleStandIn module;

    @After
    public void stopModule() {
        if (module != null) module.stop();
    }

    @Test
    public void aTapOnASavedDeviceConnectsAndOpensTheDemoScreen() throws Exception {
        module = new ModuleStandIn(Lan.MAC);
        module.start();
        // Tapping the saved device connects over the LAN. The next activity must be the demo
        // screen, with the juyuwang_zaixian toast.
        Intent next = Screens.tapSavedDevice(Screens.savedDeviceList());
        assertEquals(ShowDemoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.juyuwang_zaixian), ShadowToast.getTextOfLatestToast());
    }
}
