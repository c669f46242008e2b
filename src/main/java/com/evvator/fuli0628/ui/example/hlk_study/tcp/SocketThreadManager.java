package com.evvator.fuli0628.ui.example.hlk_study.tcp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.evvator.fuli0628.ui.example.hlk_study.BaseVolume;
import com.evvator.fuli0628.ui.example.hlk_study.service.BaseServiceData;
import com.evvator.fuli0628.ui.example.hlk_study.service.GlinkBroadcastReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps one TCP client per device MAC on the local network. Connection results and everything the
 * device sends go out as broadcasts that stay in this app.
 */
public class SocketThreadManager {

    /**
     * One instance for the whole process.
     */
    private static SocketThreadManager socketThreadManager = null;

    private Context mContext;

    /**
     * Clients by device MAC. The key ignores letter case: UDP replies give the MAC as the module
     * reports it, the database keeps it lower-case.
     */
    public Map<String, TCPClient> socketMap = Collections.synchronizedMap(new TreeMap<String, TCPClient>(String.CASE_INSENSITIVE_ORDER));

    private SocketThreadManager(Context context) {
        mContext = context;
    }

    /**
     * The first caller's context is kept for the life of the process.
     */
    public static synchronized SocketThreadManager sharedInstance(Context context) {
        // Synchronized so two first callers cannot each create an instance.
        if (socketThreadManager == null) {
            socketThreadManager = new SocketThreadManager(context);
        }
        return socketThreadManager;
    }

    /**
     * Returns null when no client is connected for that MAC.
     */
    public TCPClient getTCPClient(String mac) {
        return socketMap.get(mac);
    }

    /**
     * Connects on its own thread. On success the handler gets ScanDeviceUDP.LAN_CONNECT_SUCCESS
     * with obj = mac and DEVICE_STATUS_LAN = 1 is broadcast; a failed connect broadcasts 0.
     */
    public void createSocket(final String mac, final String ip, final int port, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    // Gives up after 5000 ms and broadcasts status 0.
                    socket.connect(new InetSocketAddress(ip, port), 5000);
                } catch (IOException e) {
                    e.printStackTrace();
                    sendStatus(mac, 0);
                    return;
                }
                TCPClient client = new TCPClient(mac, socket);
                // The check and the put happen under the map's own lock, which is the same lock
                // synchronizedMap uses for its methods.
                synchronized (socketMap) {
                    // Several scan replies can ask for the same device before the first connect
                    // ends; the first client is kept and a later socket is dropped.
                    if (socketMap.get(mac) != null) {
                        client.close();
                        return;
                    }
                    socketMap.put(mac, client);
                }
                // The reader starts only after the client is in the map. Otherwise a reader that
                // ends at once could miss removing itself and leave a dead entry.
                client.start();
                // The handler gets the message on its own thread, not on this connect thread.
                handler.sendMessage(handler.obtainMessage(ScanDeviceUDP.LAN_CONNECT_SUCCESS, mac));
                sendStatus(mac, 1);
            }
        }).start();
    }

    /**
     * Closes the device's client and removes it; its reader thread then ends without a broadcast.
     */
    public void deleteTCPClient(String mac) {
        // Removing before closing means the reader finds closed set and skips the close broadcast.
        TCPClient client = socketMap.remove(mac);
        if (client != null) {
            client.close();
        }
    }

    private void sendStatus(String mac, int status) {
        Intent intent = new Intent(BaseServiceData.DEVICE_STATUS_LAN);
        intent.putExtra(BaseServiceData.DEVICE_MAC, mac);
        intent.putExtra(BaseServiceData.DEVICE_STATUS_LAN, status);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * One TCP connection to a device. A reader thread broadcasts each read as hex text.
     */
    public class TCPClient extends Thread {

        private String mac;
        private Socket socket;
        /**
         * Volatile, because it is set on a caller's thread and read on the reader thread.
         */
        private volatile boolean closed = false;

        TCPClient(String mac, Socket socket) {
            this.mac = mac;
            this.socket = socket;
        }

        /**
         * Writes the bytes to the device as they are.
         */
        public synchronized void sendHexText(byte[] data) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(data);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        void close() {
            // The flag is set before the socket closes, so the read that then fails already sees
            // it.
            closed = true;
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // This text is kept when read returns -1, meaning the device ended the stream.
            String reason = "设备关闭了连接";
            try {
                InputStream in = socket.getInputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    Intent intent = new Intent(GlinkBroadcastReceiver.BUNDLE_KEY_RECEIVER_DATA_LAN);
                    // The copy is cut to len so only the bytes read go out. One read of up to 1024
                    // bytes may hold part of a frame or several frames.
                    intent.putExtra(BaseServiceData.DATA_CONTENT_RECEIVER, BaseVolume.bytesToHexString(Arrays.copyOf(buffer, len)));
                    intent.putExtra(BaseServiceData.DATA_MACADRESS_RECEIVER, mac);
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                }
            } catch (IOException e) {
                reason = e.toString();
            }
            // A client closed by deleteTCPClient ends quietly; otherwise the device closed the
            // connection, so the client is dropped and the close is broadcast.
            if (closed) {
                return;
            }
            close();
            synchronized (socketMap) {
                // An entry is removed only if it is still this client, since a newer client for
                // the same MAC may have replaced it.
                if (socketMap.get(mac) == this) {
                    socketMap.remove(mac);
                }
            }
            Intent intent = new Intent(GlinkBroadcastReceiver.BUNDLE_KEY_ONCLOSED_DATA);
            intent.putExtra(BaseServiceData.DATA_ERROR_CODE, BaseServiceData.CALL_BACK_ERROR);
            intent.putExtra(BaseServiceData.DATA_ERROR_REASON, reason);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }
}
