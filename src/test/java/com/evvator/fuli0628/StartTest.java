/*
 * Checks the app's two entry points. The start screen hands over to the device list and finishes.
 * An opened push broadcast leads to the start screen.
 */
package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evvator.fuli0628.ui.example.hlk_study.DeviceListActivity;
import com.evvator.fuli0628.ui.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensTheDeviceListAndFinishes() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // The start screen's onCreate hands over at once, so the next intent is already queued
        // after setup.
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.get().isFinishing());

        // Builds the list from the exact intent the start screen sent.
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, next).setup().get();
        ListView devices = list.findViewById(R.id.device_list);
        // no device saved yet: only the "add device" row
        assertEquals(1, devices.getAdapter().getCount());
    }

    @Test
    public void anOpenedPushOpensTheStartScreen() {
        // Addressed to this package and category so that the app's own receiver gets it. Idling
        // the looper delivers the broadcast before the started activity is read.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .addCategory("com.evvator.fuli0628").setPackage("com.evvator.fuli0628"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    }
}
