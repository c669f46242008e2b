package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.evvator.fuli0628.ui.example.hlk_study.DeviceListActivity;
import com.evvator.fuli0628.ui.example.hlk_study.ShowDemoActivity;

import hlk.module.ModuleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Its own class, so the app's singletons start fresh in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class ModuleDropLanTest {
    private ModuleStandIn module;

    @After
    public void stopModule() {
        if (module != null) module.stop();
    }

    @Test
    public void aModuleThatDropsTheConnectionShowsOfflineAndATapConnectsAgain() throws Exception {
        module = new ModuleStandIn(Lan.MAC);
        module.start();
        DeviceListActivity devices = Screens.savedDeviceList();
        TextView name = Screens.openDemo(devices).findViewById(R.id.tvName);
        module.stop();
        Lan.waitFor(() -> name.getText().toString().equals("Smart-Manage(离线)"));

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // the first scan is over
        module = new ModuleStandIn(Lan.MAC);
        module.start();
        ((ListView) devices.findViewById(R.id.device_list)).performItemClick(null, 0, 0);
        // Polls because the reconnect runs on the app's socket threads and only starts the next
        // screen once it has succeeded.
        Lan.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(ShowDemoActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
