/*
 * Opens each screen directly with Robolectric, passing a fixed device in the extras where one is
 * needed. It asserts that the views the screen's code looks up exist and are shown, plus a few
 * behaviours on opening: the add menu, the SSID, the per-second counter, page switching, and the
 * stored switch and button names.
 */
package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.evvator.fuli0628.ui.example.hlk_study.ControlDeviceActivity;
import com.evvator.fuli0628.ui.example.hlk_study.DefinedSwitchView;
import com.evvator.fuli0628.ui.example.hlk_study.DeviceListActivity;
import com.evvator.fuli0628.ui.example.hlk_study.Login;
import com.evvator.fuli0628.ui.example.hlk_study.SetValueActivity;
import com.evvator.fuli0628.ui.example.hlk_study.ShowDemoActivity;
import com.evvator.fuli0628.ui.example.hlk_study.SmartLinkActivity;
import com.evvator.fuli0628.ui.example.hlk_study.WaitConnectActivity;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.ButtonInfoCache;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.ButtonInfoDao;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;
import com.evvator.fuli0628.ui.example.hlk_sw16_view.CircleProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Each screen opens with the views its code looks up. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Shared by every test. Its UID matches Lan.UID, so names stored under it belong to this
     * device.
     */
    private static final DeviceInfoCache DEVICE = new DeviceInfoCache("1", "accf23123456", "客厅", "888888");

    /**
     * With a null extra the intent carries no device. Otherwise the device goes under the given
     * key, which differs between screens ("device" here, "DEVICE" for WaitConnectActivity).
     */
    private static <T extends Activity> T open(Class<T> screen, String extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extra != null) {
            intent.putExtra(extra, DEVICE);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Uses isShown rather than a null check, so a view that is hidden or sits in a hidden parent
     * also fails. The resource entry name becomes the failure message, so the failing view can be
     * named.
     */
    private static void shown(Activity screen, int... ids) {
        for (int id : ids) {
            assertTrue(screen.getResources().getResourceEntryName(id), screen.findViewById(id).isShown());
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceListAndItsAddMenu() {
        DeviceListActivity screen = open(DeviceListActivity.class, null);
        shown(screen, R.id.llParent, R.id.device_list, R.id.img_top_right_Add);
        // The add button opens a dialog whose lvMenu list has exactly two entries, search and add,
        // in that order.
        screen.findViewById(R.id.img_top_right_Add).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lvMenu);
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals(screen.getString(R.string.liebiao_sousuo), menu.getAdapter().getItem(0));
        assertEquals(screen.getString(R.string.liebiao_tianjia), menu.getAdapter().getItem(1));
    }

    @Test
    public void login() {
        shown(open(Login.class, null), R.id.textView2, R.id.login_edit_account, R.id.login_edit_pwd,
                R.id.login_btn_login, R.id.tvBack);
    }

    @Test
    public void smartLinkShowsTheWifiName() {
        // Sets up the Wi-Fi connection first, so the screen reads the "home" SSID when it opens.
        Lan.wifiOnThisMachine();
        SmartLinkActivity screen = open(SmartLinkActivity.class, null);
        shown(screen, R.id.edPwd, R.id.imgPwdState, R.id.tvPwdShow, R.id.tvConfig, R.id.tvDelete);
        assertEquals("home", text(screen, R.id.tvSSID));
    }

    @Test
    public void waitConnectCountsUpOncePerSecond() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitConnectActivity.class).putExtra("DEVICE", DEVICE);
        ActivityController<WaitConnectActivity> controller = Robolectric.buildActivity(WaitConnectActivity.class, intent).setup();
        CircleProgressBar progress = controller.get().findViewById(R.id.circleProgressBar);
        int start = progress.getNowValue();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int after = progress.getNowValue();
        // Visibility is read before destroy, because the asserts only run after the controller has
        // torn the screen down.
        boolean shown = progress.isShown() && controller.get().findViewById(R.id.tvDelete).isShown();
        controller.pause().stop().destroy(); // ends its discovery timer
        assertTrue(shown);
        assertEquals(start + 3, after);
    }

    @Test
    public void showDemoPageButtonsSwitchPagesAndTitles() {
        ShowDemoActivity screen = open(ShowDemoActivity.class, "device");
        assertEquals("客厅(在线)", text(screen, R.id.tvName));
        // The buttons, titles and page views line up by index.
        int[] buttons = {R.id.rb_dg, R.id.rb_hw, R.id.rb_cl, R.id.rb_kg};
        String[] titles = {"灯光控制", "红外检测", "窗帘控制", "电盒开关"};
        int[] pageViews = {R.id.tvNowValue, R.id.tvJieMa, R.id.btnZheng, R.id.tvWen};
        ViewPager pager = screen.findViewById(R.id.show_pager);
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(titles[i], text(screen, R.id.titleName));
            // The pages are shifted by one: rb_dg shows page 1, rb_hw page 2, rb_cl page 3, and
            // rb_kg wraps to page 0, since (3 + 1) % 4 = 0.
            assertEquals((i + 1) % 4, pager.getCurrentItem());
            shown(screen, pageViews[i]);
        }
    }

    @Test
    public void controlDeviceShowsSixteenSwitchesWithTheStoredNames() {
        ControlDeviceActivity screen = open(ControlDeviceActivity.class, "device");
        // The device is not connected here, so the header shows its UID with "(Offline)" rather
        // than the device name.
        assertEquals("accf23123456(Offline)", text(screen, R.id.header_title));
        shown(screen, R.id.tvBack, R.id.tvSetValue, R.id.btnJiaoZhun, R.id.btnAllOpen, R.id.btnAllClose, R.id.tvTime);
        for (int i = 0; i < 16; i++) {
            // Looks up the ids defined1 to defined16 by name. With no stored names, switch n is
            // expected to be named "n".
            int id = screen.getResources().getIdentifier("defined" + (i + 1), "id", screen.getPackageName());
            assertEquals("" + (i + 1), ((DefinedSwitchView) screen.findViewById(id)).getName());
        }
    }

    @Test
    public void setValueShowsTheFirstButton() {
        ButtonInfoDao dao = new ButtonInfoDao(RuntimeEnvironment.getApplication());
        // Buttons are inserted from 15 down to 0, so the screen has to pick button 0 by its index
        // rather than by insert order.
        for (int i = 15; i >= 0; i--) {
            dao.insertSingleData(new ButtonInfoCache(i, "灯" + i, DEVICE.getUid()));
        }
        dao.closeDb();
        SetValueActivity screen = open(SetValueActivity.class, "device");
        // The header is the an_niu string followed by the first button's name, "灯0".
        assertEquals(screen.getString(R.string.an_niu) + "灯0", text(screen, R.id.header_title));
        assertEquals("灯0", text(screen, R.id.tvName));
        assertTrue(text(screen, R.id.tvDianValue).endsWith(screen.getString(R.string.sMiao)));
        shown(screen, R.id.tvMode, R.id.rlName, R.id.rlMode, R.id.tvCha, R.id.tvCommit, R.id.tvAddTimer);
    }
}
