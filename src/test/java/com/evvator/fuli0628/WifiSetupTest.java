package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvator.fuli0628.ui.example.hlk_study.ConnectDeviceWifiActivity;
import com.evvator.fuli0628.ui.example.hlk_study.DeviceListActivity;
import com.evvator.fuli0628.ui.example.hlk_study.SmartLinkActivity;
import com.evvator.fuli0628.ui.example.hlk_study.WaitConnectActivity;
import com.evvator.fuli0628.ui.example.hlk_study.helper.AKeyConfiguration08K;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoDao;
import com.evvator.fuli0628.ui.example.hlk_sw16_view.AreaAddWindowHint;
import com.evvator.fuli0628.ui.example.hlk_sw16_view.AreaAddWindowHintToast;

import hlk.module.ModuleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** No ScanDeviceUDP/SocketThreadManager here: the module is found by FindDeviceMacIp08K alone. */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {
    private ModuleStandIn module;

    @After
    public void stopModule() {
        if (module != null) module.stop();
    }

    /**
     * Each call consumes the next queued started intent from the application, so calls must follow
     * the order in which activities are started.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Fails unless the latest dialog is of the given type and still showing, then presses its
     * confirm_btn.
     */
    private static void confirm(Class<? extends Dialog> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(type.isInstance(dialog) && dialog.isShowing());
        dialog.findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void theModuleGetsTheWifiSettingsAndIsSavedAndListed() throws Exception {
        module = new ModuleStandIn(Lan.MAC);
        module.start();
        // Called before any screen opens. SmartLinkActivity then shows "home" as the SSID.
        Lan.wifiOnThisMachine();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        list.findViewById(R.id.img_top_right_Add).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvMenu)).performItemClick(null, 1, 1);
        Activity link = Robolectric.buildActivity(SmartLinkActivity.class, next()).setup().get();
        assertEquals("home", ((TextView) link.findViewById(R.id.tvSSID)).getText().toString());
        link.findViewById(R.id.tvConfig).performClick();
        confirm(AreaAddWindowHint.class);
        // Confirming the empty-password hint still starts the next screen, with an empty "pwd"
        // extra.
        assertEquals("", next().getStringExtra("pwd"));

        // A fresh SmartLinkActivity, built without the earlier intent, takes the filled-in path.
        link = Robolectric.buildActivity(SmartLinkActivity.class).setup().get();
        ((EditText) link.findViewById(R.id.edPwd)).setText("secret88");
        link.findViewById(R.id.tvConfig).performClick();
        Intent connect = next();
        assertEquals(ConnectDeviceWifiActivity.class.getName(), connect.getComponent().getClassName());
        // Only set up here. The exchange with the module finishes later, so the test waits until a
        // next screen is queued.
        Robolectric.buildActivity(ConnectDeviceWifiActivity.class, connect).setup();
        // Peeking leaves the intent queued, so next() can still build WaitConnectActivity from it.
        Lan.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("home", module.getSsid());
        assertEquals("secret88", module.getPassword());

        Robolectric.buildActivity(WaitConnectActivity.class, next()).setup();
        Lan.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AreaAddWindowHintToast);
        DeviceInfoDao dao = new DeviceInfoDao(RuntimeEnvironment.getApplication());
        // Once the success dialog is shown, the device must already be stored under the id
        // ACCF23123456.
        assertTrue(dao.isDeviceExist("ACCF23123456"));
        dao.closeDb();
        confirm(AreaAddWindowHintToast.class);
        // Idling after the confirm lets the list reload: the saved device plus the add row makes
        // 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) list.findViewById(R.id.device_list)).getAdapter().getCount());
    }

    @Test
    public void theConfigurationMadeWithoutAContextSendsTheSettingsToo() throws Exception {
        module = new ModuleStandIn(Lan.MAC);
        module.start();
        Lan.wifiOnThisMachine();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        AKeyConfiguration08K configuration = new AKeyConfiguration08K("home", "secret88", wifi);
        // The handler on the main looper is set before starting, so messages have somewhere to go.
        configuration.setHandler(new Handler(Looper.getMainLooper()));
        configuration.startConfiguration();
        Lan.waitFor(() -> "secret88".equals(module.getPassword()));
        // Sending stops once the password has arrived, and the SSID is checked after that.
        configuration.stopSend();
        assertEquals("home", module.getSsid());
    }

    @Test
    public void noAnswerBeforeOneHundredLeadsBackToTheWifiScreen() {
        // A cached device with no module running, so no answer can come.
        Intent wait = new Intent().putExtra("DEVICE", new DeviceInfoCache("", "ACCF23123456", "Smart-Manage", "888888"));
        ActivityController<WaitConnectActivity> controller = Robolectric.buildActivity(WaitConnectActivity.class, wait).setup();
        // Advances the main looper's clock by 102 seconds, past the hundred in the test name,
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(102));
        confirm(AreaAddWindowHintToast.class);
        assertEquals(SmartLinkActivity.class.getName(), next().getComponent().getClassName());
        // Destroys the wait screen once the check is done.
        controller.destroy();
    }
}
