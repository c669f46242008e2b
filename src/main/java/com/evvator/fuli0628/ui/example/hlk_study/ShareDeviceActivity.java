package com.evvator.fuli0628.ui.example.hlk_study;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvator.fuli0628.R;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a device and a QR code that another phone scans to add the same device.
 */
public class ShareDeviceActivity extends BaseActivity {
    /**
     * 500 by 500 pixels, which is 250,000 ints in the pixel buffer.
     */
    private static final int QR_SIZE = 500;
    private DeviceInfoCache NowDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share);
        // The extra key here is "DEVICE", upper case.
        NowDevice = (DeviceInfoCache) getIntent().getSerializableExtra("DEVICE");
        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvDeviceName)).setText(NowDevice.getName());
        ((TextView) findViewById(R.id.tvDeviceMac)).setText(NowDevice.getUid());
        // DeviceListActivity.onActivityResult takes the text before the first '&' as the MAC and
        // accepts the text only when it holds "HLK_SW16".
        String content = NowDevice.getUid() + "&HLK_SW16&" + NowDevice.getName();
        ((ImageView) findViewById(R.id.imgShare)).setImageBitmap(createQRCode(content, QR_SIZE));
    }

    /**
     * Encodes text as a black on white QR code of size x size pixels.
     */
    private Bitmap createQRCode(String content, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // The device name may hold Chinese characters.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of one module around the code keeps the bitmap small while still leaving a
        // border.
        hints.put(EncodeHintType.MARGIN, 1);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // BitMatrix.get takes the column first and then the row.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        } catch (WriterException e) {
            // If encoding fails, the bitmap is returned unfilled.
            e.printStackTrace();
        }
        return bitmap;
    }
}
