/*
 * Finds devices on the local Wi-Fi network over UDP. sendUdpCommand works out a broadcast address,
 * sends one probe to port 988 on a background thread and waits up to one second for a single
 * reply. When getDeviceMac pulls a MAC from that reply, the sender's IP and the MAC go to the
 * caller's Handler as UDP_IS_HAVE_IP. The broadcast address comes from DHCP netmask arithmetic,
 * with a fallback that replaces the last octet of the Wi-Fi IP with 255. The socket is created
 * once and reused by later calls.
 */
package com.evvator.fuli0628.ui.example.hlk_study.tcp;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvator.fuli0628.ui.example.hlk_study.service.BaseServiceData;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class FindDeviceIP {

    private Context context;
    private final int DEFAULT_PORT = 988;
    private DatagramSocket udpSocket;

    public FindDeviceIP() {
    }

    public void sendUdpCommand(final Context context, final Handler handler) {
        // Stored because getBroadcastIP reads it from the worker thread.
        this.context = context;
        // 发送广播包

        new Thread(new Runnable() {
            @Override
            public void run() {
                String udpIP = getBroadcastIP();
                // This happens when the DHCP netmask is 0: ~0 has every bit set, so the OR gives
                // -1, which prints as 255.255.255.255.
                if (udpIP.equals("255.255.255.255")) {
                    Log.e("FindDeviceIP", "获取的IP是255.255.255.255，开始通过另一种方式计算IP！");
                    udpIP = getUdpServiceIP(context);
                }
                Log.e("FindDeviceIP", "UDP的IP：" + udpIP);
                // getUdpServiceIP returns null when Wi-Fi has no IP, and then nothing is sent.
                if (udpIP != null) {
                    try {
                        if (udpSocket == null) {
                            udpSocket = new DatagramSocket();
                        }

                        InetAddress broadcastAddr = InetAddress
                                .getByName(udpIP);
                        byte[] data = "hlk2".getBytes("utf8");

                        DatagramPacket dataPacket = new DatagramPacket(data, data.length, broadcastAddr, DEFAULT_PORT);
                        udpSocket.send(dataPacket);

                        // A reply longer than 256 bytes is truncated to the buffer size.
                        byte[] dataReceive = new byte[256];
                        DatagramPacket packetReceive = new DatagramPacket(dataReceive, dataReceive.length);

                        // Only one reply is read per probe; if none arrives within 1000 ms,
                        // receive throws SocketTimeoutException, an IOException caught below.
                        udpSocket.setSoTimeout(1000);
                        udpSocket.receive(packetReceive);
                        // Offset and length limit the string to the bytes actually received, not
                        // the whole buffer.
                        String udpresult = new String(packetReceive.getData(), packetReceive.getOffset(), packetReceive.getLength());
                        String ip = packetReceive.getAddress()
                                .getHostAddress();
                        Log.e("FindDeviceIP", "UDP返回数据：" + udpresult);
                        // Reply form is NAME(...)(MAC); a reply with no "(" gives "".
                        String strMac = getDeviceMac(udpresult);
                        // An empty MAC means the reply did not come from a recognised device, so
                        // nothing is posted.
                        if (!strMac.equals("")) {
                            Log.e("FindDeviceIP", "MAC：" + strMac);
                            Message msg = new Message();
                            msg.what = BaseServiceData.UDP_IS_HAVE_IP;
                            Bundle bundle = new Bundle();
                            bundle.putString("ip", ip);
                            bundle.putString("user", strMac);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public String getDeviceMac(String udpresult) {
        // A reply with no "(", or with "(" as its last character, names no device.
        if (udpresult.indexOf("(") < 0 || udpresult.endsWith("(")) {
            return "";
        }
        String strName = udpresult.substring(0, udpresult.indexOf("("));
        String strMac = "";
        // Only a reply named HLK-M50 that contains GC after its first character yields a MAC.
        // Example: HLK-M50(GC01)(AA:BB:CC:DD:EE:FF) gives the name HLK-M50; the text between the
        // last ( and the last ) is AA:BB:CC:DD:EE:FF, and removing the colons returns
        // AABBCCDDEEFF.
        if (strName.equals("HLK-M50") && udpresult.indexOf("GC") > 0) {
            strMac = udpresult.substring(udpresult.lastIndexOf("(") + 1, udpresult.lastIndexOf(")"));
            strMac = strMac.replace(":", "");
        }
        return strMac;
    }

    // 获取UDP的的IP
    private String getBroadcastIP() {
        WifiManager my_wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = my_wifiManager.getDhcpInfo();

        int netmask = dhcpInfo.netmask;
        int address = dhcpInfo.ipAddress;
        int broadcast = (address & netmask) | ~netmask;

        String ipAddress = intToIpFromBroadcast(broadcast);
        return ipAddress;
    }

    private String intToIpFromBroadcast(int i) {
        // Takes the lowest byte as the first octet, so the int 0x1701A8C0 prints as 192.168.1.23.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }


    // 方法二：把当前IP最后的地址改为255
    @SuppressWarnings("deprecation")
    private String getUdpServiceIP(Context context) {
        String udpServiceIP = "";
        String ip = getWifiIP(context);
        if (ip != null) {
            String[] strarray = ip.split("\\.");
            for (int i = 0; i < strarray.length - 1; i++) {
                udpServiceIP += strarray[i] + ".";
            }
            udpServiceIP += "255";
            ip = udpServiceIP;
        }
        return ip;
    }

    @SuppressWarnings("deprecation")
    private String getWifiIP(Context context) {

        WifiManager wifiService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifiService.getConnectionInfo();

        int wifiAd = wifiinfo.getIpAddress();
        // 0 means Wi-Fi has no address, which is passed to getUdpServiceIP as null.
        return wifiAd == 0 ? null : intToIpFromWifi(wifiAd);
    }

    private String intToIpFromWifi(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }
}
