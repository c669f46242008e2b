package com.evvator.fuli0628;

import android.widget.ListView;

import com.evvator.fuli0628.ui.example.hlk_study.DeviceListActivity;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Its own class, so the app's singletons start fresh in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListOfflineTest {

    @Test
    public void aDeviceThatDoesNotAnswerIsOfflineAndTheListTakesTapsAgain() {
        DeviceInfoDao dao = new DeviceInfoDao(RuntimeEnvironment.getApplication());
        dao.insertSingleData(new DeviceInfoCache("", Lan.UID, "Smart-Manage", "888888"));
        dao.closeDb();
        Lan.wifiOnThisMachine();
        ListView list = Robolectric.buildActivity(DeviceListActivity.class).setup().get().findViewById(R.id.device_list);
        list.performItemClick(null, 0, 0);
        String offline = RuntimeEnvironment.getApplication().getString(R.string.juyuwang_lixian);
        Lan.waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        list.performItemClick(null, 0, 0);
        Lan.waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
    }
}
