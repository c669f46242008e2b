package com.evvator.fuli0628.ui.example.hlk_study;

import android.content.Context;

public class BaseVolume {
    public static final String UPDATE_DEVICE = "UPDATE_DEVICE";//更新设备列表

    /**
     * Hex text, two characters per byte in either case, to bytes: "aa0F" gives {0xAA, 0x0F}.
     */
    public static byte[] hexStringToBytes(String hex) {
        // An odd trailing character is dropped. A pair that is not hex throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Bytes to lower-case hex text, two characters per byte, no separators.
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF makes negative bytes print as two characters: -1 gives "ff", not
            // "ffffffff".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * True when the activity with this class name is the one resumed last (see BaseActivity).
     */
    public static boolean isForeground(Context context, String className) {
        return className.equals(BaseActivity.sResumedClassName);
    }
}
