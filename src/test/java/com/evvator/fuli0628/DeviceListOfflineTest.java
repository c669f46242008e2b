package com.evvator.fuli0628;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Its own class, so the app's singletons start fresh in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListOfflineTest {

    @Test
    public void aDeviceThatDoesNotAnswerIsOfflineAndTheListTakesTapsAgain() {
        ListView list = Screens.savedDeviceList().findViewById(R.id.device_list);
        // No module is started here, so the device never answers.
        list.performItemClick(null, 0, 0);
        String offline = RuntimeEnvironment.getApplication().getString(R.string.juyuwang_lixian);
        Lan.waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so the second wait needs a new toast, which shows the list accepted another tap.
        ShadowToast.reset();
        list.performItemClick(null, 0, 0);
        Lan.waitFor(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
    }
}
