/*
 * Looks for the expected devices on the LAN and starts TCP connections to them.
 * addDeviceBufferFromList stores the devices and may call startUdpFind, which runs a 3 s timer
 * whose ticks each send a FindDeviceIP probe. Replies come back to mHandler, which opens a socket
 * through SocketThreadManager or drops the device from the list when a client already exists. A
 * check 4 s after the start reports unreached devices and frees the timer for the next scan.
 */
package com.evvator.fuli0628.ui.example.hlk_study.tcp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvator.fuli0628.ui.example.hlk_study.NetUtil;
import com.evvator.fuli0628.ui.example.hlk_study.interFace.GDevice;
import com.evvator.fuli0628.ui.example.hlk_study.service.BaseServiceData;

import java.util.ArrayList;
import java.util.List;

public class ScanDeviceUDP {

    public static final int LAN_CONNECT_SUCCESS = 666;

    private TimeCount findCount;


    private final int isConnect = 3;

    private FindDeviceIP findIP = new FindDeviceIP();

    private static ScanDeviceUDP scanDeviceUDP = null;

    private Context mContext;

    private boolean isScan = false;

    public ScanDeviceUDP(Context con) {
        mContext = con;
    }

    /**
     * Singleton: the Context from the first call is kept, and contexts passed in later calls are
     * ignored.
     */
    public static ScanDeviceUDP sharedInstance(Context context) {
        if (scanDeviceUDP == null) {
            scanDeviceUDP = new ScanDeviceUDP(context);
        }
        return scanDeviceUDP;
    }

    /**
     * Expected devices not yet reached on the LAN; an entry leaves once a TCP client exists for it
     * or a LAN_CONNECT_SUCCESS message names its MAC.
     */
    private List<GDevice> list = new ArrayList<GDevice>();

    public void addDeviceBufferFromList(List<GDevice> li) {

        list.clear();
        list.addAll(li);

        // Scanning starts only when NetUtil.getNetworkState returns 1.
        if (NetUtil.getNetworkState(mContext) == 1) {
            startUdpFind();
        }
    }

    public boolean haveDevice(String deviceMac) {
        boolean isHave = false;
        for (GDevice gDevice : list) {
            // Matching ignores case, and every entry is checked even after a hit.
            if (gDevice.getMacAdress().equalsIgnoreCase(deviceMac)) {
                isHave = true;
            }
        }
        return isHave;
    }

    public GDevice getGDeviceByMac(String deviceMac) {

        GDevice device = null;
        for (GDevice gDevice : list) {
            // With duplicate MACs the last match wins, because the loop does not stop at the
            // first.
            if (gDevice.getMacAdress().equalsIgnoreCase(deviceMac)) {
                device = gDevice;
            }
        }
        return device;
    }

    public GDevice deleteGDeviceByMac(String deviceMac) {
        GDevice device = null;
        for (GDevice gDevice : list) {
            if (gDevice.getMacAdress().equalsIgnoreCase(deviceMac)) {
                // The break right after remove matters: continuing a for-each loop after removing
                // from the list throws ConcurrentModificationException.
                list.remove(gDevice);
                break;
            }
        }
        return device;
    }

    public void startUdpFind() {
        // A non-null timer means a scan is running, so repeated calls start nothing new until the
        // isConnect check clears it.
        if (findCount == null) {
            // The timer runs 3000 ms in total with a tick every 500 ms, and each tick sends one
            // probe; the isConnect check at 4000 ms comes after the timer has finished.
            findCount = new TimeCount(3000, 500, mHandler);
            findCount.start();//开启计时器
            mHandler.sendEmptyMessageDelayed(isConnect, 4000);
        }
    }


    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Check after the scan: devices still without a TCP client are copied into
                // gDeviceList, and each is broadcast as DEVICE_STATUS_LAN = 0 (offline).
                case isConnect:

                    // Cancelling the timer and setting it to null lets the next startUdpFind begin
                    // a new scan.
                    findCount.cancel();
                    findCount = null;

                    List<GDevice> gDeviceList = new ArrayList<GDevice>();
                    for (GDevice gDevice : list) {
                        String macAdress = gDevice.getMacAdress();
                        SocketThreadManager socketThreadManager = SocketThreadManager.sharedInstance(mContext);
                        if (socketThreadManager.getTCPClient(macAdress) == null) {
                            Log.e("ScanDeviceUDP", "局域网没搜到，开始外网连接：" + macAdress);
                            // The new GDevice carries only MAC and password; status stays 0 and
                            // the net type stays NET_IS_WAN.
                            GDevice offlineDevice = new GDevice();
                            offlineDevice.setMacAdress(gDevice.getMacAdress());
                            offlineDevice.setDevicePswd(gDevice.getDevicePswd());
                            gDeviceList.add(offlineDevice);
                        }

                    }
                    for (GDevice gDevice : gDeviceList) {
                        mContext.sendBroadcast(new Intent(BaseServiceData.DEVICE_STATUS_LAN).putExtra(BaseServiceData.DEVICE_MAC, gDevice.getMacAdress())
                                .putExtra(BaseServiceData.DEVICE_STATUS_LAN, 0).setPackage(mContext.getPackageName()));
                    }

                    break;
                case BaseServiceData.UDP_IS_HAVE_IP:
                    Bundle bundle = msg.getData();
                    String ip = bundle.getString("ip");
                    final String user = bundle.getString("user");
                    // Replies from devices not in the list are ignored.
                    if (haveDevice(user)) {
                        if (SocketThreadManager.sharedInstance(mContext).getTCPClient(user) == null) {
                            // The TCP connection goes to fixed port 8080 at the IP the UDP reply
                            // came from.
                            SocketThreadManager.sharedInstance(mContext).createSocket(user, ip, 8080, mHandler);
                        } else {
                            // A client already exists for this MAC, so the device leaves the list
                            // and LAN_CONNECT_DEVICE_OK is broadcast with the MAC under
                            // DEVICE_USER.
                            deleteGDeviceByMac(user);
                            mContext.sendBroadcast(new Intent(BaseServiceData.LAN_CONNECT_DEVICE_OK).putExtra("DEVICE_USER", user));
                        }
                    }
                    break;
                case ScanDeviceUDP.LAN_CONNECT_SUCCESS:
                    // msg.obj must hold the MAC as a String; any other type throws
                    // ClassCastException.
                    String strMac = (String) msg.obj;
                    deleteGDeviceByMac(strMac);
                    break;
            }
        }
    };

    public class TimeCount extends CountDownTimer {

        Handler handler = null;

        public TimeCount(long millisInFuture, long countDownInterval, Handler handler) {
            super(millisInFuture, countDownInterval);
            this.handler = handler;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程
            Log.e("设备", "UDP查找");
            // Each tick starts a new probe thread, and all of those threads share the one
            // FindDeviceIP instance and its socket.
            findIP.sendUdpCommand(mContext, mHandler);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            cancel();
            Log.e("设备", "停止查找");
        }
    }

}
