package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.evvator.fuli0628.ui.example.hlk_study.ControlDeviceActivity;
import com.evvator.fuli0628.ui.example.hlk_study.DeviceListActivity;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoDao;

import hlk.module.ModuleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Its own class, so the app's singletons start fresh in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class LoginLanTest {
    private ModuleStandIn module;

    @After
    public void stopModule() {
        if (module != null) module.stop();
    }

    @Test
    public void loginWithTheModulesMacSavesItAndOpensItsSwitches() throws Exception {
        module = new ModuleStandIn(Lan.MAC);
        module.start();
        // Wi-Fi is set up before the device list is built, so the list already finds a loopback
        // connection when it opens.
        Lan.wifiOnThisMachine();
        DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        Intent next = Screens.logIn(devices);
        assertEquals(ControlDeviceActivity.class.getName(), next.getComponent().getClassName());
        DeviceInfoDao dao = new DeviceInfoDao(RuntimeEnvironment.getApplication());
        assertEquals(Lan.UID, dao.featchDeviceByID(Lan.UID).getUid());
        dao.closeDb();
        // The list count reaching 2 means the saved device now shows beside the row that was
        // tapped to open Login.
        Lan.waitFor(() -> ((ListView) devices.findViewById(R.id.device_list)).getAdapter().getCount() == 2);
    }
}
