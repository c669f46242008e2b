package com.evvator.fuli0628.ui.example.hlk_study;

public class Utils {

    /**
     * 8 characters of '0'/'1', most significant bit first, to a byte: "10000001" gives 0x81.
     */
    public static byte bit2byte(String bits) {
        // "11111111" parses to 255 and casts to -1. Longer strings keep only the low 8 bits.
        return (byte) Integer.parseInt(bits, 2);
    }

    /**
     * A byte to 8 characters of '0'/'1', most significant bit first; the inverse of bit2byte.
     */
    public static String byte2bits(byte b) {
        // OR-ing 0x100 forces nine digits so leading zeros survive, and the first one is then
        // dropped. For example, 0x05 gives "100000101", then "00000101".
        return Integer.toBinaryString((b & 0xFF) | 0x100).substring(1);
    }

    /**
     * Bytes to hex text, two characters per byte, as BaseVolume.bytesToHexString.
     */
    public static String bytesToHex(byte[] bytes) {
        return BaseVolume.bytesToHexString(bytes);
    }
}
