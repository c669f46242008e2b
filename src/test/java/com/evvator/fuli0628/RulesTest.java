/*
 * Unit-level checks, under Robolectric, for the app's hex and bit-string helpers, the colour
 * wheel's touch-to-colour mapping, the progress bar's clamping, MessageEntity's round trip through
 * a Parcel, and FindDeviceIP's rejection of scan replies. No network or module is involved.
 */
package com.evvator.fuli0628;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.view.MotionEvent;

import com.evvator.fuli0628.ui.example.hlk_study.BaseVolume;
import com.evvator.fuli0628.ui.example.hlk_study.NetworkUtils;
import com.evvator.fuli0628.ui.example.hlk_study.Utils;
import com.evvator.fuli0628.ui.example.hlk_study.interFace.MessageEntity;
import com.evvator.fuli0628.ui.example.hlk_study.tcp.FindDeviceIP;
import com.evvator.fuli0628.ui.example.hlk_sw16_view.CircleProgressBar;
import com.evvator.fuli0628.ui.example.hlk_sw16_view.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Objects;

/** The rules the screens' jobs rest on: frame text, timer weekday bits, the colour wheel and the progress ring. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void hexTextToBytesAndBack() {
        // Mixed-case input has to parse the same as lower case, including bytes above 0x7F.
        byte[] frame = BaseVolume.hexStringToBytes("aA0f7F80bB");
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x0F, 0x7F, (byte) 0x80, (byte) 0xBB}, frame);
        // Output is lower case, two digits per byte, with no separators.
        assertEquals("aa0f7f80bb", BaseVolume.bytesToHexString(frame));
        assertEquals("HLK", NetworkUtils.convertHexToString("484c4b"));
    }

    @Test
    public void bitStringsToAByteAndBack() {
        assertEquals((byte) 0x81, Utils.bit2byte("10000001"));
        // Output is always 8 characters with leading zeros kept, which is what lets the loop below
        // round-trip every value.
        assertEquals("00000101", Utils.byte2bits((byte) 0x05));
        assertEquals("11111110", Utils.byte2bits((byte) 0xFE));
        // All 256 byte values survive the trip to a bit string and back, including the negative
        // ones from 0x80 to 0xFF.
        for (int i = 0; i < 256; i++) {
            assertEquals((byte) i, Utils.bit2byte(Utils.byte2bits((byte) i)));
        }
    }

    /**
     * Captures the last colour the listener reported into an array. If no callback comes, the
     * result stays all zeros.
     */
    private static int[] touch(ColorPickerView picker, float x, float y) {
        int[] argb = new int[4];
        picker.setColorChangedListener((a, r, g, b) -> {
            argb[0] = a;
            argb[1] = r;
            argb[2] = g;
            argb[3] = b;
        });
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        return argb;
    }

    @Test
    public void aTouchOnTheColourWheelReportsTheColourUnderIt() {
        // A 200×200 wheel, so its centre is at (100, 100).
        ColorPickerView picker = new ColorPickerView(RuntimeEnvironment.getApplication(), 200, 200);
        // The right edge at mid-height should give full red with almost no green or blue.
        int[] edge = touch(picker, 199, 100);
        assertEquals(255, edge[0]);
        assertEquals(255, edge[1]);
        assertTrue(edge[2] < 10 && edge[3] < 10);
        int[] bottom = touch(picker, 100, 199); // a quarter turn clockwise: between yellow and green
        assertTrue(bottom[1] > 100 && bottom[1] < 160 && bottom[2] == 255 && bottom[3] < 10);
        // The centre reports opaque white.
        assertArrayEquals(new int[]{255, 255, 255, 255}, touch(picker, 100, 100));
    }

    @Test
    public void progressStaysWithinZeroToAHundred() {
        CircleProgressBar bar = new CircleProgressBar(RuntimeEnvironment.getApplication());
        bar.setProgress(42);
        assertEquals(42, bar.getNowValue());
        bar.setProgress(101);
        assertEquals(100, bar.getNowValue());
        bar.setProgress(-1);
        assertEquals(0, bar.getNowValue());
    }

    @Test
    public void aMessageComesBackFromAParcelWithItsContent() {
        // Covers both a String and a byte[] as content. Objects.deepEquals compares the array by
        // its contents.
        for (Object content : new Object[]{"aa1abb", new byte[]{(byte) 0xAA, 0x1A, (byte) 0xBB}}) {
            Parcel parcel = Parcel.obtain();
            new MessageEntity(content, "000000", Lan.UID).writeToParcel(parcel, 0);
            // The parcel has to be rewound before it is read back, or the read would start after
            // the written data.
            parcel.setDataPosition(0);
            MessageEntity back = MessageEntity.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            assertTrue(Objects.deepEquals(content, back.getMsgContent()));
            assertEquals("000000", back.getMsgID());
            assertEquals(Lan.UID, back.getToMacAdress());
        }
    }

    @Test
    public void aScanReplyFromAnotherDeviceOrWithNoNameGivesNoMac() {
        FindDeviceIP find = new FindDeviceIP();
        // A well-formed reply from a device of another kind gives "", the same as a reply with no
        // parentheses at all.
        assertEquals("", find.getDeviceMac("OTHER(GC)(AC:CF:23:12:34:56)"));
        assertEquals("", find.getDeviceMac("no parenthesis"));
    }
}
