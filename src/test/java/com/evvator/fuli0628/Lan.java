package com.evvator.fuli0628;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: a Wi-Fi connection whose DHCP info (address, netmask, gateway) points at this
 * machine, where the module stand-in answers, and a wait that runs the main looper while the
 * app's socket threads work.
 */
public final class Lan {
    /**
     * UID is MAC with the colons dropped and in lower case; tests look the saved device up by it.
     */
    public static final String MAC = "AC:CF:23:12:34:56";
    public static final String UID = "accf23123456";

    public static void wifiOnThisMachine() {
        Context app = RuntimeEnvironment.getApplication();
        int loopback = 0x0100007f; // 127.0.0.1, first octet in the low byte
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = loopback;
        dhcp.gateway = loopback;
        dhcp.netmask = 0xffffffff;
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The app also sees an active, connected Wi-Fi network, not only the DHCP values.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper, 100 ms of its clock at a time, until done holds or 20 s pass. */
    public static void waitFor(BooleanSupplier done) {
        // The deadline is wall-clock time. Each round moves the looper's clock 100 ms, so that
        // clock runs ahead of real time and can't bound the wait.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // An AssertionError, so a stuck wait fails the test instead of hanging it.
                throw new AssertionError("timed out");
            }
            // Posted work and timers run only here. The sleep after it gives the app's socket
            // threads real time, since they don't run on the looper.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
