package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.evvator.fuli0628.ui.example.hlk_study.DeviceListActivity;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoDao;

import hlk.module.ModuleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Its own class, so the app's singletons start fresh in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListSearchLanTest {
    private ModuleStandIn module;

    @After
    public void stopModule() {
        if (module != null) module.stop();
    }

    @Test
    public void theSearchInThePlusMenuAddsTheAnsweringModuleAndLoginFindsItThere() throws Exception {
        module = new ModuleStandIn(Lan.MAC);
        module.start();
        Lan.wifiOnThisMachine();
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        activity.findViewById(R.id.img_top_right_Add).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvMenu)).performItemClick(null, 0, 0);
        ListView list = activity.findViewById(R.id.device_list);
        // Two rows: the found module plus the add row.
        Lan.waitFor(() -> list.getAdapter().getCount() == 2);
        // the found device goes after the "add device" row
        assertTrue(((DeviceInfoCache) list.getAdapter().getItem(1)).getUid().equalsIgnoreCase(Lan.UID));
        DeviceInfoDao dao = new DeviceInfoDao(RuntimeEnvironment.getApplication());
        // Saved too. Compared ignoring case, since the module may report the MAC in another case
        // than Login uses.
        assertTrue(dao.queryAllDevice().get(0).getUid().equalsIgnoreCase(Lan.UID));
        // Login finds the device already saved and does not save it again.
        Screens.logIn(activity);
        List<DeviceInfoCache> saved = dao.queryAllDevice();
        dao.closeDb();
        // Still one device plus the add row.
        assertEquals(2, saved.size());
    }
}
