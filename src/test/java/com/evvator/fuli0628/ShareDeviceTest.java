/*
 * Saves one device, shares it from the device list's long-press popup, and decodes the share
 * screen's QR image with ZXing. It then deletes devices.db, so the app has no saved devices, as on
 * another install. The decoded text is fed back to a new device list as an activity result. The
 * device must be listed and stored under Lan.UID again.
 */
package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.evvator.fuli0628.ui.example.hlk_study.DeviceListActivity;
import com.evvator.fuli0628.ui.example.hlk_study.ShareDeviceActivity;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoDao;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest {

    @Test
    public void theSharedCodeAddsTheDeviceOnAnotherInstall() throws Exception {
        DeviceInfoDao dao = new DeviceInfoDao(RuntimeEnvironment.getApplication());
        // One saved device under Lan.UID. The DAO is closed before the activity opens the database
        // itself.
        dao.insertSingleData(new DeviceInfoCache("", Lan.UID, "客厅", "888888"));
        dao.closeDb();
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView devices = list.findViewById(R.id.device_list);
        // Position 0 is the saved device, so the popup's tvShare entry shares that one.
        devices.getOnItemLongClickListener().onItemLongClick(devices, null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvShare).performClick();
        // Sharing only queues an intent, so the share screen is built from that intent to receive
        // its extras.
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(ShareDeviceActivity.class.getName(), share.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(ShareDeviceActivity.class, share).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.imgShare)).getDrawable()).getBitmap();
        // ZXing's RGBLuminanceSource takes packed ARGB ints, one per pixel, row by row, so the
        // array holds width times height entries.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();

        // Deleting the database removes the device saved above, so only the shared text can bring
        // it back.
        RuntimeEnvironment.getApplication().deleteDatabase("devices.db");
        DeviceListActivity other = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // Calls the result callback directly with the decoded text in the "result" extra.
        other.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("result", text));
        // Two rows: the restored device plus the add-device row, matching StartTest's count of 1
        // for an empty list.
        assertEquals(2, ((ListView) other.findViewById(R.id.device_list)).getAdapter().getCount());
        dao = new DeviceInfoDao(RuntimeEnvironment.getApplication());
        assertNotNull(dao.featchDeviceByID(Lan.UID));
        dao.closeDb();
    }
}
