package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvator.fuli0628.ui.example.hlk_study.DeviceListActivity;
import com.evvator.fuli0628.ui.example.hlk_study.Login;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceListActivity screen;
    private ListView list;

    private void open(String... uidAndName) {
        DeviceInfoDao dao = new DeviceInfoDao(app);
        for (int i = 0; i < uidAndName.length; i += 2) {
            // The id passed in is ignored: each row gets its own _id. "888888" is the password
            // saved with it.
            dao.insertSingleData(new DeviceInfoCache("", uidAndName[i], uidAndName[i + 1], "888888"));
        }
        dao.closeDb();
        screen = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        list = screen.findViewById(R.id.device_list);
    }

    private View row(int position) {
        // Runs pending posts, then measures and lays out at 480x2000 so the rows exist as child
        // views.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // The list is not scrolled here, so child index equals adapter position.
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private boolean listed(String id) {
        row(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The add row hides llDeviceInfo, so it never matches. device_pwd holds the "ID："
            // text.
            if (row.findViewById(R.id.llDeviceInfo).getVisibility() == View.VISIBLE && id.equals(text(row, R.id.device_pwd))) {
                return true;
            }
        }
        return false;
    }

    private static DeviceInfoCache saved(String uid) {
        DeviceInfoDao dao = new DeviceInfoDao(RuntimeEnvironment.getApplication());
        DeviceInfoCache device = dao.featchDeviceByID(uid);
        dao.closeDb();
        return device;
    }

    private void longPressThenTap(int position, int popupItem) {
        // Calls the listener directly; position also serves as the row id.
        list.getOnItemLongClickListener().onItemLongClick(list, row(position), position, position);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(popupItem).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void rename(String name) {
        longPressThenTap(0, R.id.tvReName);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.areaName)).setText(name);
        dialog.findViewById(R.id.confirm_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savedDevicesAreListedAboveTheAddRowThatOpensLogin() {
        open("ACCF23123456", "客厅", "ACCF23ABCDEF", "卧室");
        assertEquals(3, list.getAdapter().getCount());
        View second = row(1);
        // tvNumber counts from 1: position 1 shows "2".
        assertEquals("2", text(second, R.id.tvNumber));
        assertEquals("卧室", text(second, R.id.device_text));
        // The MAC is shown in pairs joined by '-': ACCF23ABCDEF becomes AC-CF-23-AB-CD-EF.
        assertEquals("ID：AC-CF-23-AB-CD-EF", text(second, R.id.device_pwd));
        View add = row(2);
        assertEquals(View.VISIBLE, add.findViewById(R.id.llAddDevice).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.llDeviceInfo).getVisibility());
        // The add row is always last and opens Login.
        list.performItemClick(add, 2, 2);
        assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renameSavesAndShowsTheNewNameButAnEmptyNameOnlyToasts() {
        open("ACCF23123456", "客厅");
        // An empty name only shows a toast and keeps the saved name.
        rename("");
        assertEquals(app.getString(R.string.she_bei_ming), ShadowToast.getTextOfLatestToast());
        assertEquals("客厅", saved("ACCF23123456").getName());
        rename("书房");
        assertEquals("书房", saved("ACCF23123456").getName());
        assertEquals("书房", text(row(0), R.id.device_text));
    }

    @Test
    public void deleteAfterConfirmingRemovesTheDevice() {
        open("ACCF23123456", "客厅");
        longPressThenTap(0, R.id.tvDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, saved("ACCF23123456"));
        // Only the add row remains.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.llAddDevice).getVisibility());
    }

    @Test
    public void backAsksFirstAndConfirmingFinishes() {
        open();
        // Back opens a confirm dialog instead of finishing at once.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.que_ding_tui), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertFalse(screen.isFinishing());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aScannedDeviceIsAddedOnceAndOtherTextIsRefused() {
        open();
        // Scanned text: three fields joined by '&', with the MAC first and the password last.
        Intent result = new Intent().putExtra("result", "ACCF23ABCDEF&HLK_SW16&888888");
        screen.onActivityResult(0, Activity.RESULT_OK, result);
        // Saved with the default name. The ID shown below is lower case, so the MAC is stored in
        // lower case.
        assertEquals("Smart-Manage", saved("accf23abcdef").getName());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(listed("ID：ac-cf-23-ab-cd-ef"));
        // Scanning the same MAC again is refused with a toast ending in shebei_yicunzai.
        screen.onActivityResult(0, Activity.RESULT_OK, result);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.shebei_yicunzai)));
        // Text without that form is refused, and the list keeps its two rows.
        screen.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("result", "hello"));
        assertEquals(app.getString(R.string.saomiao_youxiao_erweima), ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
    }
}
