package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evvator.fuli0628.ui.example.hlk_study.DeviceListActivity;
import com.evvator.fuli0628.ui.example.hlk_study.ShowDemoActivity;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoDao;

import hlk.module.ModuleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        DeviceInfoDao dao = new DeviceInfoDao(RuntimeEnvironment.getApplication());
        dao.insertSingleData(new DeviceInfoCache("", Lan.UID, "Smart-Manage", "888888"));
        dao.closeDb();
        Lan.wifiOnThisMachine();
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.device_list);
        list.performItemClick(null, 0, 0);
        Lan.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowDemoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.juyuwang_zaixian), ShadowToast.getTextOfLatestToast());
    }
}
