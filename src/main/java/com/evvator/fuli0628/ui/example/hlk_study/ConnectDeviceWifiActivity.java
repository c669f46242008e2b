package com.evvator.fuli0628.ui.example.hlk_study;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evvator.fuli0628.R;
import com.evvator.fuli0628.ui.example.hlk_study.helper.AKeyConfiguration08K;
import com.evvator.fuli0628.ui.example.hlk_study.helper.FindDeviceMacIp08K;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;

/**
 * Sends the router's SSID and password to the module: first learns the module's MAC over UDP,
 * then sends the "hlkAT" settings and hands the MAC on to WaitConnectActivity.
 */
public class ConnectDeviceWifiActivity extends BaseActivity {
    private String SSID, PWD;
    private String deviceMac = "";
    private TextView m_tvContent;
    private FindDeviceMacIp08K findDevice = new FindDeviceMacIp08K();
    private AKeyConfiguration08K aKeyConfiguration;
    // 666 can arrive more than once (after the fifth send and on each apply reply), so the next
    // screen is started only for the first one.
    private boolean isFinish = false;

    /**
     * Asks for the module's MAC every 2 seconds until the first answer arrives.
     */
    Runnable findRunnable = new Runnable() {
        @Override
        public void run() {
            findDevice.startFindCommand(ConnectDeviceWifiActivity.this, handler);
            // The search reschedules itself. It stops only when the first MAC arrives or the
            // screen is destroyed.
            handler.postDelayed(this, 2000);
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This is the MAC answer from FindDeviceMacIp08K. The bundle key must match the one
            // that sender uses.
            if (msg.what == -123654) {
                Bundle bundle = (Bundle) msg.obj;
                String mac = bundle.getString("DEVIEC_MAC");
                // Only the first MAC starts the configuration; answers from searches still in
                // flight are ignored.
                if (deviceMac.equals("")) {
                    Log.e("ConnectDeviceWifi", "找到设备：" + mac);
                    deviceMac = mac;
                    handler.removeCallbacks(findRunnable);
                    m_tvContent.append("MAC：" + mac + "\n");
                    // Configuration starts only once the MAC is known, because the MAC is what is
                    // handed on to the next screen.
                    aKeyConfiguration.startConfiguration();
                }
            } else if (msg.what == 111) {
                m_tvContent.append("发送：\n" + msg.obj + "\n");
            } else if (msg.what == 222) {
                m_tvContent.append("返回：\n" + msg.obj + "\n");
            } else if (msg.what == 666) {
                if (!isFinish) {
                    isFinish = true;
                    // Sending stops before leaving, so no further settings frames go out.
                    aKeyConfiguration.stopSend();
                    Intent intent = new Intent(ConnectDeviceWifiActivity.this, WaitConnectActivity.class);
                    intent.putExtra("DEVICE", new DeviceInfoCache("", deviceMac, "Smart-Manage", "888888"));
                    startActivity(intent);
                    // This screen is finished so that Back from the next screen does not return
                    // here.
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connectdevice_wifi);
        SSID = getIntent().getStringExtra("ssid");
        PWD = getIntent().getStringExtra("pwd");
        m_tvContent = findViewById(R.id.content);
        ((TextView) findViewById(R.id.tvSSID)).setText(SSID);
        findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Uses the application context's WifiManager, which does not keep this activity alive.
        aKeyConfiguration = new AKeyConfiguration08K(SSID, PWD, wifiManager, ConnectDeviceWifiActivity.this);
        aKeyConfiguration.setHandler(handler);
        handler.post(findRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(findRunnable);
        // Both the search and the sending are stopped so neither keeps running after the screen is
        // gone.
        aKeyConfiguration.stopSend();
    }
}
