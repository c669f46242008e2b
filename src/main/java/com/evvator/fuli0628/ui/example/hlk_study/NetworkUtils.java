package com.evvator.fuli0628.ui.example.hlk_study;

import android.content.Context;
import android.net.wifi.WifiManager;

public class NetworkUtils {

    /**
     * Hex pairs to the characters they code: "4142" gives "AB".
     */
    public static String convertHexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        // A trailing single character is ignored. "414" gives "A".
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }

    /**
     * SSID of the connected Wi-Fi, without the surrounding double quotes.
     */
    public static String getWIFISSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // The length check stops a lone quote character from being cut to substring(1, 0), which
        // would throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
