/*
 * Sends Wi-Fi station settings to a device as UDP text and reports progress to a Handler.
 * startConfiguration builds a block of hlkAT lines from the SSID and password. It then posts a
 * runnable that, every two seconds, hands the block to the handler as what 111 and sends it to the
 * gateway address on port 988, five times in all, before posting what 666. Each send runs on a new
 * thread that forwards every reply as what 222, and also sends 666 when a reply contains
 * "at+RApply=1". setHandler must be called before startConfiguration, and stopSend cancels pending
 * repeats and closes the shared socket.
 */
package com.evvator.fuli0628.ui.example.hlk_study.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

/**
 * UDP 配网模块
 */

public class AKeyConfiguration08K {

    /**
     * ssidv and strpdw are inserted as they are into the command text built by createData.
     */
    String strip = "", str = "", ssidv = "", strparam = "", strpdw = "";
    int ip = 0;
    WifiManager wifimsg;
    /**
     * 传递数据的UDPSocket
     */
    private DatagramSocket udpSocket;

    /**
     * 构造函数
     *
     * @param ssidv   ssid名称
     * @param strpdw  WiFi密码
     * @param wifimsg WiFi管理
     */
    public AKeyConfiguration08K(String ssidv, String strpdw, WifiManager wifimsg) {
        this.ssidv = ssidv;
        this.strpdw = strpdw;
        this.wifimsg = wifimsg;
        sendData = "";
    }

    /**
     * 构造函数
     */
    public AKeyConfiguration08K(String ssidv, String strpdw, WifiManager wifimsg, Context con) {
        this.ssidv = ssidv;
        this.strpdw = strpdw;
        this.wifimsg = wifimsg;
        this.context = con;
        sendData = "";
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * UI线程
     */
    Handler handler;

    /**
     * 开启UDP 发送广播
     */
    Runnable runnableTimeSend = new Runnable() {
        @Override
        public void run() {
            // createData resets sendCount to 0. Runs with counts 0 to 4 each send once, at 0, 2,
            // 4, 6 and 8 seconds, and the sixth run, at 10 seconds, posts 666 and schedules
            // nothing more.
            if (sendCount == 5) {
                //发送5次后判定为结束
                Message msg = new Message();
                msg.what = 666;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 111;
                msg.obj = sendData;
                handler.sendMessage(msg);
                sendCount++;
                sendData();
                //延时2秒再次发送
                handler.postDelayed(runnableTimeSend, 2000);
            }
        }
    };

    private int sendCount = 0;

    /**
     * 待发送的AT命令
     */

    String sendData = "";
    private Context context;

    /**
     * Resolves the gateway address on the worker thread and creates udpSocket on first use. Later
     * sends reuse it, so the threads of earlier sends may still be receiving on the same socket.
     */
    private void sendData() {
        Log.e("AKeyConfiguration", "发送AT命令，SSID：" + ssidv);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String udpIP = getWifiRouteIPAddress();
                try {
                    if (udpSocket == null)
                        udpSocket = new DatagramSocket();
                    InetAddress broadcastAddr = InetAddress.getByName(udpIP);
                    byte[] data = sendData.getBytes("utf8");
                    DatagramPacket dataPacket = new DatagramPacket(data, data.length, broadcastAddr, 988);
                    udpSocket.send(dataPacket);
                    // The loop has no exit of its own: it ends when receive throws, after 20
                    // seconds without a reply or when stopSend closes the socket, and the
                    // IOException is only printed.
                    while (true) {
                        byte[] dataReceive = new byte[256];
                        DatagramPacket packetReceive = new DatagramPacket(dataReceive, dataReceive.length);
                        //接收超时20秒，超时抛出异常结束接收
                        udpSocket.setSoTimeout(20000);
                        udpSocket.receive(packetReceive);
                        String udpresult = new String(packetReceive.getData(), packetReceive.getOffset(), packetReceive.getLength());
                        Log.e("AKeyConfiguration", "返回数据：\n" + udpresult);
                        Message msg = new Message();
                        msg.what = 222;
                        msg.obj = udpresult;
                        handler.sendMessage(msg);
                        // 666 can thus reach the handler twice, once from a reply and once from
                        // the sixth run of runnableTimeSend.
                        if (udpresult.indexOf("at+RApply=1") >= 0) {
                            handler.sendEmptyMessage(666);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /*
     *每次先重置导入数据，再开始发送，保证发送的数据有效性
     */
    public void startConfiguration() {
        sendData = "";
        createData();
        handler.post(runnableTimeSend);
    }

    /**
     * Every line ends with "\r\n". An empty password selects STAEncType=0 and any other selects 6,
     * while the STAPasswd line is sent either way, empty or not.
     */
    private void createData() {
        sendData = "hlkATat+Netmode=2" + "\r\n";
        sendData += "hlkATat+Dhcpd=0 " + "\r\n";
        sendData += "hlkATat+Dhcpc=1 " + "\r\n";
        sendData += "hlkATat+STASsid=" + ssidv + "\r\n";
        if (strpdw.length() == 0) {
            sendData += "hlkATat+STAEncType=0" + "\r\n";
        } else {
            sendData += "hlkATat+STAEncType=6" + "\r\n";
        }
        sendData += "hlkATat+STAPasswd=" + strpdw + "\r\n";
        sendData += "hlkATat+Save=1 " + "\r\n";
        sendData += "hlkATat+Apply=1 " + "\r\n";
        sendCount = 0;
    }

    /**
     * 停止 UDP 广播
     */
    public void stopSend() {
        // Removes pending repeats and closes the socket, which also ends threads still waiting on
        // a reply.
        handler.removeCallbacks(runnableTimeSend);
        if (udpSocket != null)
            udpSocket.close();
    }

    /**
     * 获取WiFi 路由器（网关）IP
     */

    @SuppressLint("NewApi")
    private String getWifiRouteIPAddress() {
        // Uses the WifiManager that both constructors take; the three-argument one has no context.
        DhcpInfo dhcpInfo = wifimsg.getDhcpInfo();
        String routeIp = Formatter.formatIpAddress(dhcpInfo.gateway);
        Log.e("getWifiRouteIPAddress", "wifi route ip：" + routeIp);
        return routeIp;
    }

    /**
     * Android holds the IPv4 address as an int with the first octet in the low byte; 0 means no
     * address and is returned as null.
     */
    private String getSelfIP(Context context) {
        WifiManager wifiService = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifiService.getConnectionInfo();
        int wifiAd = wifiinfo.getIpAddress();
        return wifiAd == 0 ? null : intToIp(wifiAd);
    }

    /**
     * Reads the octets from the low byte up: 0x0101A8C0 gives 192.168.1.1.
     */
    private String intToIp(int address) {
        return (address & 0xFF)
                + "." + ((address >> 8) & 0xFF)
                + "." + ((address >> 16) & 0xFF)
                + "." + ((address >> 24) & 0xFF);
    }

    private static DhcpInfo dhcpInfo;

    //本地发送的套接字
    public class SendPost extends Thread {
        private String url = "";
        private byte[] byteCommand;

        /**
         * Only stores its arguments; nothing is sent until the thread is started.
         */
        public SendPost(String host, byte[] command) {
            url = host;
            byteCommand = command;
        }

        @Override
        public void run() {
            // Opens a plain TCP connection to port 80 and writes the command bytes in 80-byte
            // chunks, then closes without reading a reply, also when a write fails.
            try (Socket socket = new Socket(url, 80)) {
                InputStream in = new ByteArrayInputStream(byteCommand);
                OutputStream out = socket.getOutputStream();
                byte[] buffer = new byte[80];
                int temp;
                while ((temp = in.read(buffer)) != -1) {
                    out.write(buffer, 0, temp);
                }
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
