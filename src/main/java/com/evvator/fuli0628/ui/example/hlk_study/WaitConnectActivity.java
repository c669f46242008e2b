/*
 * Waits for a just-configured device to appear on the local network, using a circular progress bar
 * that rises by one each second as a timeout. A Runnable posts tick messages to a shared Handler
 * every 1000 ms. After a 10 s delay, a Timer calls FindDeviceMacIp08K every 2 s with that same
 * Handler, which gets found MACs back as messages. If a found MAC matches the device from the
 * "DEVICE" extra, that device is saved through DeviceInfoDao, ticking stops and a success dialog
 * appears. If the bar reaches 100 first, a failure dialog appears instead. Back and the delete
 * button both ask for confirmation before leaving, and onDestroy stops the timer, the ticks and
 * the receiver.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.evvator.fuli0628.R;
import com.evvator.fuli0628.ui.example.hlk_study.helper.FindDeviceMacIp08K;
import com.evvator.fuli0628.ui.example.hlk_study.interFace.GDevice;
import com.evvator.fuli0628.ui.example.hlk_study.tcp.ScanDeviceUDP;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoDao;
import com.evvator.fuli0628.ui.example.hlk_sw16_view.AreaAddWindowHint;
import com.evvator.fuli0628.ui.example.hlk_sw16_view.AreaAddWindowHintToast;
import com.evvator.fuli0628.ui.example.hlk_sw16_view.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WaitConnectActivity extends BaseActivity {
    private CircleProgressBar circleProgressBar;
    private DeviceInfoCache nowDevice;
    /**
     * Both entries are the same colour, so the ring is drawn in one blue.
     */
    private int [] colors = new int[]{R.color.text_blue_color,R.color.text_blue_color};

    private boolean isConnect = false;
    /**
     * Incremented by the SUB_DEVICE and CONNECT_DEVICE branches of the handler.
     */
    private int iConnectCount =0;
        /**
         * java.util.Timer runs its task on a background thread; once cancelled (on a match or in
         * onDestroy) it cannot be scheduled again.
         */
        private Timer findTimer = new Timer();//定时器
    private FindDeviceMacIp08K findDevice = new FindDeviceMacIp08K();
    /**
     * Sends a -999 tick, then re-posts itself one second later; the loop runs until
     * removeCallbacks(runnableTime), so the bar goes 0 to 100 in about 100 seconds.
     */
    Runnable runnableTime = new Runnable(){
        @Override
        public void run() {
            handler.sendEmptyMessage(-999);
            handler.postDelayed(this,1000);
        }
    };
    private final int SUB_DEVICE=999;
    private final int CONNECT_DEVICE=888;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the UI thread and may touch views directly.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This check comes before msg.what, so once the bar is at 100, any message, even a
            // later device-found one, stops the ticks and shows the failure dialog; onShowToast's
            // isShowing guard keeps repeats from stacking.
            if(circleProgressBar.getNowValue()==100){
                handler.removeCallbacks(runnableTime);
                onShowToast(false);
            }else  if(msg.what== -999) {
                int iValue = circleProgressBar.getNowValue();
                iValue= iValue+1;
                circleProgressBar.setProgress(iValue);
            }else if(msg.what == SUB_DEVICE){
                Log.e("WaitConnectActivity","重新订阅设备！！！");
                ++iConnectCount;
            }else if(msg.what == CONNECT_DEVICE){
                Log.e("WaitConnectActivity","开始连接设备！！！");
                // Under 100 it queues a one-element list for ScanDeviceUDP, using the device uid
                // as the MAC and a fixed password string; at 100 it stops the ticks and shows the
                // timeout dialog.
                if(circleProgressBar.getNowValue()<100) {
                    ++iConnectCount;
                        List<GDevice> list = new ArrayList<GDevice>();
                        GDevice gDevice = new GDevice();
                        gDevice.setMacAdress(nowDevice.getUid());
                        gDevice.setDevicePswd("888888");
                        list.add(gDevice);
                        ScanDeviceUDP.sharedInstance(WaitConnectActivity.this).addDeviceBufferFromList(list);
                }else{
                    Log.e("WaitConnectActivity","倒计时都结束了，还没查到在线，则提示连接失败了！");
                    handler.removeCallbacks(runnableTime);
                    hintRegister(mContext.getString(R.string.xi_tong), mContext.getString(R.string.lianjie_chaoshi));
                }
            }else if(msg.what == -123654){//---------------监听局域网找设备-----------------
                // The finder delivers the MAC in a Bundle under the key "DEVIEC_MAC", and this key
                // must match what it writes.
                Bundle bundle= (Bundle)msg.obj;
                String mac = bundle.getString("DEVIEC_MAC");
                Log.e("WaitConnectActivity","局域网搜索到设备：" +mac);
                // equalsIgnoreCase means a difference in letter case between the found MAC and the
                // stored uid still counts as a match.
                if(mac.equalsIgnoreCase(nowDevice.getUid())){
                    // Cancelled first so no further search commands run once the device is found.
                    findTimer.cancel();
                    DeviceInfoDao deviceInfoDao = new DeviceInfoDao(WaitConnectActivity.this);
                    // Inserted only when missing, then always updated, so an existing record is
                    // refreshed with nowDevice's current fields.
                    if(!deviceInfoDao.isDeviceExist(nowDevice.getUid())){
                        deviceInfoDao.insertSingleData(nowDevice);
                    }
                    deviceInfoDao.updateData(nowDevice);
                    deviceInfoDao.closeDb();
                    handler.removeCallbacks(runnableTime);
                    onShowToast(true);
                }
            }
        }
    };
    private AreaAddWindowHintToast jingYouDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waitconnect_device);
        // Every match and save depends on this object's uid, so callers must pass a
        // DeviceInfoCache under "DEVICE".
        nowDevice = (DeviceInfoCache) getIntent().getSerializableExtra("DEVICE");
        initUI();
        reciverBand();
        handler.post(runnableTime);
        // The first search runs at 10 s, then at 12 s, 14 s and so on, giving about 45 search
        // rounds before the bar reaches 100 near 100 s.
        findTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                findDevice.startFindCommand(WaitConnectActivity.this,handler);
            }//要执行的代码
        }, 10000,2000);
    }

    private void reciverBand(){
        IntentFilter myIntentFilter = new IntentFilter();
        // The only action registered; the receiver just logs it.
        myIntentFilter.addAction("SOCKET_ON_CONNECTED");//连接socket
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private void initUI(){
        circleProgressBar = findViewById(R.id.circleProgressBar);
        circleProgressBar.setFirstColor(getResources().getColor(R.color.text_blue_color));
        circleProgressBar.setColorArray(colors);
        circleProgressBar.setCircleWidth(4);
        findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The delete button uses the same confirmation as the back key instead of leaving
                // at once.
                hintRegister(WaitConnectActivity.this.mContext.getString(R.string.xi_tong),mContext.getString(R.string.zhengzai_jieshu));
            }
        });

        findViewById(R.id.tvTitleName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        circleProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Confirming stops the ticks and finishes; the dialog is shown only when BaseVolume reports
     * this activity in the foreground, otherwise nothing appears and waiting continues.
     */
    private void hintRegister(String title, String content) {
        AreaAddWindowHint pwdDialog = new AreaAddWindowHint(this, R.style.dialog_style,title, new AreaAddWindowHint.PeriodListener() {

            @Override
            public void refreshListener(String string) {
                handler.removeCallbacks(runnableTime);
                isQueryState = false;
                finish();
            }
        },content);
        boolean isForeground = BaseVolume.isForeground(mContext, WaitConnectActivity.class.getName());
        if(isForeground) {
            pwdDialog.show();
        }
    }

    private boolean isQueryState = false;
    public void onShowToast(boolean isResult) {
        // A new dialog is built only when none exists or the previous one is closed, so repeated
        // result messages do not open duplicates.
        if (jingYouDialog == null || (!jingYouDialog.isShowing())) {
            jingYouDialog = new AreaAddWindowHintToast(this,
                    R.style.dialog_style, new AreaAddWindowHintToast.PeriodListener() {

                @Override
                public void refreshListener() {
                    // Success broadcasts BaseVolume.UPDATE_DEVICE so listeners can refresh, then
                    // closes; failure reopens SmartLinkActivity so credentials can be entered
                    // again.
                    if (isResult) {
                        sendBroadcast(new Intent(BaseVolume.UPDATE_DEVICE));
                        finish();
                    }else{
                        startActivity(new Intent(WaitConnectActivity.this, SmartLinkActivity.class));
                        finish();
                    }
                }

            }, isResult);
            // Non-cancelable, so only the dialog's own button can dismiss it and trigger its
            // result action.
            jingYouDialog.setCancelable(false);
            boolean isForeground = BaseVolume.isForeground(mContext, WaitConnectActivity.class.getName());
            if(isForeground) {
                jingYouDialog.show();
            }
         }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acting only on ACTION_DOWN opens the dialog once per press, and returning true stops the
        // default back handling from finishing the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            hintRegister(mContext.getString(R.string.xi_tong),mContext.getString(R.string.zhengzai_jieshu));
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isQueryState = false;
        // Stops the background search and the tick loop so neither keeps posting to the handler
        // after the activity is gone.
        findTimer.cancel();//结束定时器
        handler.removeCallbacks(runnableTime);
        unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The SOCKET_ON_CONNECTED broadcast is only logged here; it sets no state.
            if(intent.getAction().equals("SOCKET_ON_CONNECTED")) {
                Log.e("WaitConnectActivity","开始订阅设备！！！");
            }

        }
    };


}
