package com.evvator.fuli0628;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evvator.fuli0628.ui.example.hlk_study.DeviceListActivity;
import com.evvator.fuli0628.ui.example.hlk_study.Login;
import com.evvator.fuli0628.ui.example.hlk_study.ShowDemoActivity;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoDao;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: opens the app's screens on the module stand-in the way a user does, Wi-Fi pointed at this machine. */
final class Screens {
    /**
     * ACCF23123456, upper case without colons. It differs from UID only in case.
     */
    static final String TYPED_MAC = Lan.MAC.replace(":", "");

    /** The device list with the stand-in's device saved. */
    static DeviceListActivity savedDeviceList() {
        DeviceInfoDao dao = new DeviceInfoDao(RuntimeEnvironment.getApplication());
        // The password 888888 matches the one logIn types.
        dao.insertSingleData(new DeviceInfoCache("", Lan.UID, "Smart-Manage", "888888"));
        dao.closeDb();
        // Wi-Fi is set before the list is built, so the list sees it on its first setup.
        Lan.wifiOnThisMachine();
        return Robolectric.buildActivity(DeviceListActivity.class).setup().get();
    }

    /** Taps the saved device on the list and returns what the list starts once it is connected. */
    static Intent tapSavedDevice(DeviceListActivity devices) {
        Application app = RuntimeEnvironment.getApplication();
        ((ListView) devices.findViewById(R.id.device_list)).performItemClick(null, 0, 0);
        // peek leaves the intent queued while waiting, and get then takes it off, so a later wait
        // won't see it again.
        Lan.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Taps the saved device on the list and builds the demo screen it opens. */
    static ShowDemoActivity openDemo(DeviceListActivity devices) {
        return Robolectric.buildActivity(ShowDemoActivity.class, tapSavedDevice(devices)).setup().get();
    }

    /** Opens Login from the device list's "add device" row, logs in with the stand-in's MAC and returns what Login starts. */
    static Intent logIn(DeviceListActivity devices) {
        Application app = RuntimeEnvironment.getApplication();
        ((ListView) devices.findViewById(R.id.device_list)).performItemClick(null, 0, 0);
        // Row 0 is the add row only while no device is saved. With a saved device, the tap would
        // open that device instead.
        Login login = Robolectric.buildActivity(Login.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_edit_account)).setText(TYPED_MAC);
        ((EditText) login.findViewById(R.id.login_edit_pwd)).setText("888888");
        login.findViewById(R.id.login_btn_login).performClick();
        // Login starts its next screen only after the module answered.
        Lan.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }
}
