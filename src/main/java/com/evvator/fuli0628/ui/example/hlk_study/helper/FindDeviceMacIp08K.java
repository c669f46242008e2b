/*
 * Finds devices on the local Wi-Fi network by broadcasting "hlk2" over UDP to port 988 and reading
 * the replies. startFindCommand stores the context, works out the broadcast address on a new
 * thread, sends once, and then keeps receiving until five seconds pass without a packet. Each
 * reply is parsed by getMac. A non-empty result is posted to the caller's Handler as what -123654,
 * with a Bundle holding the MAC and the sender's IP. M30Brocast is a separate call that sends once
 * and logs one reply.
 */
package com.evvator.fuli0628.ui.example.hlk_study.helper;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * 获取同一局域网的外界设备
 */

public class FindDeviceMacIp08K {

    private byte[] buffer = new byte[MAX_DATA_PACKET_LENGTH];
    /**
     * 传递数据的UDPSocket
     */
    private DatagramSocket udpSocket;


    public FindDeviceMacIp08K() {
    }

    /**
     * 开始通过UDP查找设备
     *
     * @param context Context
     * @param handler Handler
     */
    public void startFindCommand(final Context context, final Handler handler) {
        // getBroadcastIP reads con, so it has to be set before the thread starts.
        con = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String udpIP = getBroadcastIP();
                // getBroadcastIP yields all ones when the netmask is 0, as with a DhcpInfo of
                // zeros. The fallback then rebuilds the address from the connection's own IP, and
                // it returns null when there is none, in which case nothing is sent.
                if (udpIP.equals("255.255.255.255")) {
                    Log.e("FindDeviceIP", "获取的IP是255.255.255.255，开始通过另一种方式计算IP！");
                    udpIP = getUdpServiceIP(context);
                }
                Log.e("FindDeviceIP", "UDP的IP：" + udpIP);
                if (udpIP != null) {
                    try {
                        // The socket is created once and kept; a later call reuses it, and it is
                        // not closed here.
                        if (udpSocket == null)
                            udpSocket = new DatagramSocket();
                        InetAddress broadcastAddr = InetAddress.getByName(udpIP);
                        String order = "hlk2";
                        byte[] data = order.getBytes("utf8");
                        DatagramPacket dataPacket = new DatagramPacket(data, data.length, broadcastAddr, DEFAULT_PORT);
                        //发送UDP数据
                        udpSocket.send(dataPacket);
                        Log.e("FindDeviceIP", "发送UDP：" + order);
                        // Receives until SocketTimeoutException, an IOException, ends the thread.
                        // The timeout applies to each packet, so every reply restarts the
                        // five-second wait.
                        while (true) {
                            byte[] dataReceive = new byte[1024];
                            DatagramPacket packetReceive = new DatagramPacket(dataReceive, dataReceive.length);
                            //接收超时5秒，超时抛出异常结束接收
                            udpSocket.setSoTimeout(5000);
                            udpSocket.receive(packetReceive);
                            String udpresult = new String(packetReceive.getData(), packetReceive.getOffset(), packetReceive.getLength());
                            //获取添加设备的IP地址
                            String ip = packetReceive.getAddress().getHostAddress();
                            Log.e("FindDeviceIP", "返回数据：" + udpresult + "+" + ip);
                            String deviceMac = getMac(udpresult);
                            if (!deviceMac.equals("")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("DEVIEC_MAC", deviceMac);
                                bundle.putString("DEVIEC_IP", ip);
                                Message msg = new Message();
                                msg.what = -123654;
                                msg.obj = bundle;
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 分析返回数据 得到添加设备的MAC
     */
    private String getMac(String udpresult) {
        // 不是"名称(...)"格式的应答不是要找的设备. A reply ending in "(" is not one either.
        if (udpresult.indexOf("(") < 0 || udpresult.endsWith("(")) {
            return "";
        }
        // Only a reply whose text before the first "(" is "HLK-M50", and that contains "GC" after
        // its first character, yields a MAC. The MAC is taken between the last "(" and the last
        // ")" with colons removed: "HLK-M50(GC)(12:34:56:78:9A:BC)" gives "123456789ABC".
        String strName = udpresult.substring(0, udpresult.indexOf("("));
        String strMac;
        if (strName.equals("HLK-M50") && udpresult.indexOf("GC") > 0) {
            strMac = udpresult.substring(udpresult.lastIndexOf("(") + 1, udpresult.lastIndexOf(")")).replace(":", "");
        } else {
            strMac = "";
        }
        return strMac;
    }


    /**
     * Same port that AKeyConfiguration08K sends to.
     */
    private final int DEFAULT_PORT = 988;//UDP端口
    private static final int MAX_DATA_PACKET_LENGTH = 40;
    private Context con;

    /**
     * Sends one command to the given address and waits up to 500 ms for a single reply, which is
     * only logged; the socket is closed also on a timeout.
     */
    public void M30Brocast(String addr, String command) {
        byte Data[] = new byte[512], out[];
        DatagramPacket dataPacket, Pack;
        InetAddress address;
        Pack = new DatagramPacket(Data, Data.length);
        try (MulticastSocket ms = new MulticastSocket()) {
            address = InetAddress.getByName(addr);
            // getBytes() uses the platform default charset, unlike the explicit utf8 in
            // startFindCommand.
            out = command.getBytes();
            dataPacket = new DatagramPacket(out, out.length, address, DEFAULT_PORT);
            ms.send(dataPacket);
            ms.setSoTimeout(500);
            ms.receive(Pack);
            String udpresult = new String(Pack.getData(), Pack.getOffset(), Pack.getLength());
            Log.e("M30Brocast", "M30Brocast ,udpresult：" + udpresult);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取本机的IP 并计算广播地址
     *
     * @return IP地址
     */
    private String getBroadcastIP() {
        WifiManager my_wifiManager = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = my_wifiManager.getDhcpInfo();
        int netmask = dhcpInfo.netmask;
        int ipValue = dhcpInfo.ipAddress;
        int broadcastValue = ipValue & netmask | ~netmask;
        String ipAddress = intToIpFromBroadcast(broadcastValue);
        return ipAddress;
    }

    private String intToIpFromBroadcast(int address) {
        return (address & 0xFF)
                + "." + ((address >> 8) & 0xFF)
                + "." + ((address >> 16) & 0xFF)
                + "." + ((address >> 24) & 0xFF);
    }

    /**
     * 获取UDP服务 IP（本机IP所在网段的 .255 地址）
     */
    private String getUdpServiceIP(Context context) {
        String ip = getWifiIP(context);
        String udpServiceIP = "";
        if (ip != null) {
            String[] strarray = ip.split("\\.");
            for (int i = 0; i < strarray.length - 1; i++) {
                udpServiceIP += strarray[i] + '.';
            }
            udpServiceIP += "255";
            ip = udpServiceIP;
        }
        return ip;
    }

    private String getWifiIP(Context context) {
        WifiManager wifiService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifiService.getConnectionInfo();
        int wifiAd = wifiinfo.getIpAddress();
        // An address of 0 means the connection has no IP and yields null.
        return wifiAd == 0 ? null : intToIpFromWifi(wifiAd);
    }

    private String intToIpFromWifi(int address) {
        return (address & 0xFF)
                + "." + ((address >> 8) & 0xFF)
                + "." + ((address >> 16) & 0xFF)
                + "." + ((address >> 24) & 0xFF);
    }
}
