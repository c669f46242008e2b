/*
 * Holds the system WifiManager for this helper.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiAdmin {
    private WifiManager mWifiManager;

    public WifiAdmin(Context context) {
        // Taken from the application context, so the passed screen is not kept.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
