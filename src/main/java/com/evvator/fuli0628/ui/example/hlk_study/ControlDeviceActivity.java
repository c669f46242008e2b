/*
 * Controls one 16-channel switch device, identified by the uid of the device passed in the intent.
 * It seeds and loads the button names from a local database and builds 20-byte command frames
 * (head 0xAA, command byte at index 1, tail 0xBB), which businessOperate sends for the open,
 * close, calibrate and refresh actions. Hex text from the device arrives in LAN or WAN pipe
 * broadcasts. It is buffered per link, split into 40-character 0xCC…0xDD frames and dispatched by
 * readData, which either updates the time label or rebroadcasts the frame. A single receiver
 * registered in onCreate and removed in onDestroy applies switch states, names, time and online
 * status to the screen.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.evvator.fuli0628.R;
import com.evvator.fuli0628.ui.example.hlk_study.tcp.BusinessOperate;
import com.evvator.fuli0628.ui.example.hlk_study.tcp.SocketThreadManager;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.ButtonInfoCache;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.ButtonInfoDao;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;

public class ControlDeviceActivity extends BaseActivity {

    /**
     * readData sends this action for 0x0C frames, and the receiver below turns bytes 2..17 into
     * the 16 switch states.
     */
    public static final String UPDATE_BUTTON_STATE = "UPDATE_BUTTON_STATE";//更新按钮状态
    public static final String UPDATE_BUTTON_NAME = "UPDATE_BUTTON_NAME";//更新按钮名字

    /**
     * On this action the receiver shows a toast and sends the 0x1E query frame again.
     */
    public static final String CONNECTION_SUCCESS = "CONNECTION_SUCCESS";//Tcp广播可以通信了


    /**
     * The receiver copies this action's "data" string extra into the time label as it is.
     */
    public static final String REQUEST_DATA_BY_TIME_AUTO = "REQUEST_DATA_BY_TIME_AUTO";//自动刷新时间
    /**
     * readData sends this action with the raw frame when a 0x0E reply arrives after a calibration.
     */
    public static final String REQUEST_DATA_BY_TIME_CHECK = "REQUEST_DATA_BY_TIME_CHECK";//确认了时间


    /**
     * Set once in onCreate from the "device" extra. Its uid addresses every outgoing frame and
     * filters every incoming broadcast, and the status broadcasts change its state.
     */
    private DeviceInfoCache NowDevice = null;//当前使用的设备
    private String flag;
    private static Socket socket = null;
    private static Thread receiveThread = null;//读取线程
    private ReceiveDataClass rdcRunable;//监听线程
    /**
     * Index i is relay i: it matches byte i + 2 of 0x0C state frames and the id sent in
     * single-switch frames.
     */
    private DefinedSwitchView[] switchViews = new DefinedSwitchView[16];
    private ArrayList<ButtonInfoCache> buttonList = new ArrayList<ButtonInfoCache>();

    private TextView m_tvName = null;
    private TextView m_tvTime = null;


    /**
     * Set by the calibrate button and cleared by the first REQUEST_DATA_BY_TIME_CHECK, so the
     * success toast appears at most once per press.
     */
    private boolean IS_Time_Check = false;//是否校准时间

    /**
     * These two values are written into outgoing frames and also compared against incoming state
     * bytes; any other byte is ignored.
     */
    private static final byte OPEN = (byte) 0x01;// 打开开关
    private static final byte CLOSE = (byte) 0x02;// 关闭开关

    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Asks the device for its time with command 0x12. It first runs from the post at the end of
     * onCreate; readData then reschedules it after each time reply, and onDestroy removes it.
     */
    private Runnable runRefreshTime = new Runnable() {
        public void run() {
            Log.e("DeviceControlActivity", "刷新设备时间！！！！");
            byte[] frame = new byte[]{(byte) 0xAA, (byte) 0x12, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                    (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                    (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                    (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0xBB,};
            businessOperate.sendCommmand(ControlDeviceActivity.this, NowDevice.getUid(), frame);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controldevice);

        findViewById(R.id.tvBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tvSetValue).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ControlDeviceActivity.this, SetValueActivity.class)
                        .putExtra("device", NowDevice));
            }
        });
        // Every step below calls NowDevice.getUid(), so the activity depends on the "device" extra
        // being present.
        NowDevice = (DeviceInfoCache) getIntent().getSerializableExtra("device");
        flag = getIntent().getStringExtra("flag");

        ButtonInfoDao dao = new ButtonInfoDao(this);

        // Buttons are stored per device uid. With no rows, 16 defaults are inserted with ids 0..15
        // and names "1".."16", and the list is reloaded so it holds the stored rows.
        buttonList = dao.queryAllDevice(NowDevice.getUid());
        if (buttonList.size() == 0) {
            for (int i = 0; i < 16; i++) {
                dao.insertSingleData(new ButtonInfoCache(i, "" + (i + 1), NowDevice.getUid()));
            }
            buttonList = dao.queryAllDevice(NowDevice.getUid());
        }
        // The database is closed before initUI; from here on only the in-memory buttonList is
        // used.
        dao.closeDb();

        initUI();


        findViewById(R.id.btnJiaoZhun).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IS_Time_Check = true;
                // Every sender copies this template. Bytes 1..18 start as 0x01, and only the bytes
                // a command needs are overwritten.
                byte[] frame = new byte[]{(byte) 0xAA, (byte) 0x0F, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                        (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                        (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                        (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0xBB,};

                Calendar c = Calendar.getInstance();
                // Only the year minus 2000 is sent, so it fits in one byte.
                int year = c.get(Calendar.YEAR) - 2000;//年
                int month = c.get(Calendar.MONTH) + 1;//月
                int date = c.get(Calendar.DATE);//日
                int hour = c.get(Calendar.HOUR_OF_DAY);//小时
                int minute = c.get(Calendar.MINUTE);//分
                int second = c.get(Calendar.SECOND);//秒
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); minus 1 gives 0..6, and the
                // check below turns Sunday's 0 into 7, so Monday is 1 and Sunday is 7.
                int week = c.get(Calendar.DAY_OF_WEEK) - 1;//周
                System.out.println(year + "/" + month + "/" + date + " " + hour + ":" + minute + ":" + second + "-" + week);
                if (week == 0) {
                    week = 7;
                }
                // Command 0x0D carries second, minute, hour, day, month, week and year in bytes
                // 2..8; bytes 9..18 keep the template's 0x01. A 0x0E reply uses the same positions
                // when readData parses it.
                frame[1] = (byte) 0x0D;
                frame[2] = (byte) second;
                frame[3] = (byte) minute;
                frame[4] = (byte) hour;
                frame[5] = (byte) date;
                frame[6] = (byte) month;
                frame[7] = (byte) week;
                frame[8] = (byte) year;
                businessOperate.sendCommmand(ControlDeviceActivity.this, NowDevice.getUid(), frame);
            }
        });
        findViewById(R.id.btnAllOpen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                byte[] frame = new byte[]{(byte) 0xAA, (byte) 0x0F, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                        (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                        (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                        (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0xBB,};

                // Command 0x0A with OPEN in bytes 2..17, one byte per relay; byte 18 keeps its
                // 0x01.
                frame[1] = (byte) 0x0A;
                for (int i = 0; i < 16; i++) {
                    frame[i + 2] = OPEN;
                }
                businessOperate.sendCommmand(ControlDeviceActivity.this, NowDevice.getUid(), frame);
            }
        });
        findViewById(R.id.btnAllClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] frame = new byte[]{(byte) 0xAA, (byte) 0x0F, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                        (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                        (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                        (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0xBB,};

                // The same layout as open-all, with command 0x0B and CLOSE in every relay byte.
                frame[1] = (byte) 0x0B;
                for (int i = 0; i < 16; i++) {
                    frame[i + 2] = CLOSE;
                }

                businessOperate.sendCommmand(ControlDeviceActivity.this, NowDevice.getUid(), frame);

            }
        });


        // A single receiver handles this screen's own actions plus the device status and raw pipe
        // broadcasts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_BUTTON_STATE);// 更新按钮信息
        intentFilter.addAction(UPDATE_BUTTON_NAME);// 更新按钮信息
        intentFilter.addAction("DEVICE_STATUS_LAN");
        intentFilter.addAction("DEVICE_STATUS_WAN");
        intentFilter.addAction(REQUEST_DATA_BY_TIME_CHECK);
        intentFilter.addAction(REQUEST_DATA_BY_TIME_AUTO);// 时间
        intentFilter.addAction(CONNECTION_SUCCESS);//可以连接了
        intentFilter.addAction("BROADCAST_RECVPIPE_STRING_LAN");
        intentFilter.addAction("BROADCAST_RECVPIPE_STRING_WAN");
        // From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }

        byte[] frame = new byte[]{(byte) 0xAA, (byte) 0x0F, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0xBB,};

        // Query frame 0x1E. It is sent here once and again on CONNECTION_SUCCESS; the replies come
        // back through the pipe broadcasts into readData.
        frame[1] = (byte) 0x1E;
        businessOperate.sendCommmand(ControlDeviceActivity.this, NowDevice.getUid(), frame);

        // Queues the first time request right away; readData later reschedules it from the
        // device's seconds value.
        handler.post(runRefreshTime);

    }

    /**
     * 初始化界面
     */
    private void initUI() {
        m_tvName = findViewById(R.id.header_title);
        m_tvTime = findViewById(R.id.tvTime);

        // Needs m_tvName to be assigned first, which the line above does.
        updateTitleByState();

        switchViews[0] = findViewById(R.id.defined1);
        switchViews[1] = findViewById(R.id.defined2);
        switchViews[2] = findViewById(R.id.defined3);
        switchViews[3] = findViewById(R.id.defined4);
        switchViews[4] = findViewById(R.id.defined5);
        switchViews[5] = findViewById(R.id.defined6);
        switchViews[6] = findViewById(R.id.defined7);
        switchViews[7] = findViewById(R.id.defined8);

        switchViews[8] = findViewById(R.id.defined9);
        switchViews[9] = findViewById(R.id.defined10);
        switchViews[10] = findViewById(R.id.defined11);
        switchViews[11] = findViewById(R.id.defined12);
        switchViews[12] = findViewById(R.id.defined13);
        switchViews[13] = findViewById(R.id.defined14);
        switchViews[14] = findViewById(R.id.defined15);
        switchViews[15] = findViewById(R.id.defined16);

        // Reads buttonList indices 0..15, so the list must hold at least 16 entries. Every switch
        // starts off until a 0x0C state frame arrives.
        for (int i = 0; i < 16; i++) {
            switchViews[i].setID(buttonList.get(i).getId(), this);
            switchViews[i].setName(buttonList.get(i).getName());
            switchViews[i].setSwitch(false);
            switchViews[i].setOnClickListener(switchListener);
        }
    }

    /**
     * 更新状态、name
     */
    private void updateTitleByState() {

        // Any state other than the three online values shows "(Offline)". For example, LAN_ONLINE
        // gives the uid followed by "(LAN)".
        String strState = "(Offline)";
        if (NowDevice.getState() == DeviceInfoCache.LAN_ONLINE) {
            strState = "(LAN)";
        } else if (NowDevice.getState() == DeviceInfoCache.WAN_ONLINE) {
            strState = "(WAN)";
        } else if (NowDevice.getState() == DeviceInfoCache.LAN_AND_WAN_ONLINE) {
            strState = "(LAN & WAN)";
        }
        m_tvName.setText(NowDevice.getUid() + strState);
    }

    /**
     * 按钮的监听
     */
    private View.OnClickListener switchListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast holds because initUI attaches this listener only to the 16 switch views.
            DefinedSwitchView definedView = (DefinedSwitchView) v;

            byte[] frame = new byte[]{(byte) 0xAA, (byte) 0x0F, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                    (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                    (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                    (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0xBB,};

            // Byte 1 stays 0x0F, byte 2 is the button id and byte 3 asks for the opposite of the
            // shown state. For example, id 3 shown as on sends frame[2]=3 and frame[3]=0x02. This
            // listener does not change the shown switch; updateButtonState does that when the
            // device's state frame arrives.
            frame[2] = (byte) definedView.getID();
            if (definedView.isState()) {
                frame[3] = CLOSE;
            } else {

                frame[3] = OPEN;
            }

            businessOperate.sendCommmand(ControlDeviceActivity.this, NowDevice.getUid(), frame);


        }
    };

    /**
     * i must be between 0 and 15, because it indexes switchViews directly.
     */
    public void updateButtonState(int i, boolean state) {
        switchViews[i].setSwitch(state);
    }

    /**
     * The "" + prefix turns a null argument into the text "null" rather than passing null to
     * setText.
     */
    public void updateDeviceTime(String strTime) {
        m_tvTime.setText("" + strTime);
    }


    /**
     * 广播接收 （对单个页面传递过来的数据进行处理）
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(UPDATE_BUTTON_STATE)) {
                byte[] b = intent.getByteArrayExtra("data");
                // Bytes 2..17 are read, so shorter arrays are ignored entirely.
                if (b == null || b.length < 18) {
                    return;
                }
                for (int i = 0; i < 16; i++) {
                    // A byte that is neither OPEN nor CLOSE leaves that switch as it was.
                    if (b[i + 2] == OPEN) {
                        updateButtonState(i, true);
                    } else if (b[i + 2] == CLOSE) {
                        updateButtonState(i, false);
                    }
                }
            } else if (action.equals(UPDATE_BUTTON_NAME)) {
                ButtonInfoCache btn = (ButtonInfoCache) intent.getSerializableExtra("button");
                // Ids outside 0..15, or a missing button extra, are ignored rather than indexing
                // past the array.
                if (btn != null && btn.getId() >= 0 && btn.getId() < switchViews.length) {
                    switchViews[btn.getId()].setName(btn.getName());
                }
            } else if (action.equals(REQUEST_DATA_BY_TIME_CHECK)) {
                // A 0x0E reply that does not follow a press of the calibrate button on this screen
                // shows no toast.
                if (IS_Time_Check) {
                    IS_Time_Check = false;
                    Toast.makeText(ControlDeviceActivity.this, getResources().getString(R.string.shi_jian_jiao_success), Toast.LENGTH_SHORT).show();
                }
            } else if (action.equals(REQUEST_DATA_BY_TIME_AUTO)) {
                String strTime = intent.getStringExtra("data");
                m_tvTime.setText("" + strTime);
            } else if (action.equals(CONNECTION_SUCCESS)) {

                Toast.makeText(ControlDeviceActivity.this, getResources().getString(R.string.lian_jie_success), Toast.LENGTH_SHORT).show();

                byte[] frame = new byte[]{(byte) 0xAA, (byte) 0x0F, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                        (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                        (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01,
                        (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0xBB,};

                // After a connection is reported, the 0x1E query is sent again to fetch fresh
                // data.
                frame[1] = (byte) 0x1E;
                businessOperate.sendCommmand(ControlDeviceActivity.this, NowDevice.getUid(), frame);

            } else if (action.equals("BROADCAST_RECVPIPE_STRING_LAN")) {
                String result_data = intent.getStringExtra("result_data");
                String result_mac = intent.getStringExtra("result_mac");

                // MACs are compared with the uid ignoring case, and data for other devices is
                // dropped. LAN and WAN text each go to their own buffer, so partial frames from
                // the two links never mix.
                if (result_mac.equalsIgnoreCase(NowDevice.getUid())) {
                    checkDataLan(result_data);
                }
            } else if (action.equals("BROADCAST_RECVPIPE_STRING_WAN")) {
                String result_data = intent.getStringExtra("result_data");
                String result_mac = intent.getStringExtra("result_mac");
                if (result_mac.equalsIgnoreCase(NowDevice.getUid())) {
                    checkDataWan(result_data);
                }

            } else if (action.equals("DEVICE_STATUS_LAN")) {

                String mac = intent.getStringExtra("DEVICE_MAC");
                // A missing extra gives -1, which falls into the offline branch.
                int status = intent.getIntExtra("DEVICE_STATUS_LAN", -1);

                if (mac.equalsIgnoreCase(NowDevice.getUid())) {

                    // LAN online: WAN becomes LAN_AND_WAN and not connecting becomes LAN; LAN or
                    // LAN_AND_WAN stay as they are.
                    if (status == 1) {
                        Toast.makeText(ControlDeviceActivity.this, mac + "，" + mContext.getResources().getString(R.string.juyuwang_zaixian) + "！", Toast.LENGTH_SHORT).show();
                        if (NowDevice.getState() == DeviceInfoCache.WAN_ONLINE) {
                            NowDevice.setState(DeviceInfoCache.LAN_AND_WAN_ONLINE);
                        } else if (NowDevice.getState() == DeviceInfoCache.NOT_CONNECTING) {
                            NowDevice.setState(DeviceInfoCache.LAN_ONLINE);
                        }
                    } else {
                        Toast.makeText(ControlDeviceActivity.this, mac + "，" + mContext.getResources().getString(R.string.juyuwang_lixian) + "！", Toast.LENGTH_SHORT).show();

                        // LAN offline: LAN drops to not connecting and LAN_AND_WAN drops to WAN;
                        // WAN stays WAN.
                        if (NowDevice.getState() == DeviceInfoCache.LAN_ONLINE) {
                            NowDevice.setState(DeviceInfoCache.NOT_CONNECTING);
                        } else if (NowDevice.getState() == DeviceInfoCache.WAN_ONLINE) {
                            NowDevice.setState(DeviceInfoCache.WAN_ONLINE);
                        } else if (NowDevice.getState() == DeviceInfoCache.LAN_AND_WAN_ONLINE) {
                            NowDevice.setState(DeviceInfoCache.WAN_ONLINE);
                        }

                    }
                    // The title is refreshed after either branch so the suffix matches the new
                    // state.
                    updateTitleByState();
                }
            } else if (action.equals("DEVICE_STATUS_WAN")) {

                String mac = intent.getStringExtra("DEVICE_MAC");
                int status = intent.getIntExtra("DEVICE_STATUS_WAN", -1);

                if (mac.equalsIgnoreCase(NowDevice.getUid())) {

                    // WAN online: LAN becomes LAN_AND_WAN and not connecting becomes WAN; states
                    // already including WAN are unchanged.
                    if (status == 1) {
                        Toast.makeText(ControlDeviceActivity.this, mac + "，" + mContext.getResources().getString(R.string.yuancheng_zaixian) + "！", Toast.LENGTH_SHORT).show();
                        if (NowDevice.getState() == DeviceInfoCache.LAN_ONLINE) {

                            NowDevice.setState(DeviceInfoCache.LAN_AND_WAN_ONLINE);
                        } else if (NowDevice.getState() == DeviceInfoCache.NOT_CONNECTING) {

                            NowDevice.setState(DeviceInfoCache.WAN_ONLINE);
                        }
                    } else {
                        Toast.makeText(ControlDeviceActivity.this, mac + "，" + mContext.getResources().getString(R.string.yuancheng_lixian) + "！", Toast.LENGTH_SHORT).show();

                        // WAN offline: LAN stays LAN, WAN drops to not connecting, and LAN_AND_WAN
                        // drops to LAN.
                        if (NowDevice.getState() == DeviceInfoCache.LAN_ONLINE) {

                            NowDevice.setState(DeviceInfoCache.LAN_ONLINE);
                        } else if (NowDevice.getState() == DeviceInfoCache.WAN_ONLINE) {

                            NowDevice.setState(DeviceInfoCache.NOT_CONNECTING);
                        } else if (NowDevice.getState() == DeviceInfoCache.LAN_AND_WAN_ONLINE) {

                            NowDevice.setState(DeviceInfoCache.LAN_ONLINE);
                        }

                    }
                    updateTitleByState();
                }

            }
        }
    };
    /**
     * A field initializer, so it exists before onCreate runs; every command frame in this class is
     * sent through it.
     */
    BusinessOperate businessOperate = new BusinessOperate();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, stops the time refresh and drops this
        // device's TCP client so the connection does not outlive the screen.
        unregisterReceiver(broadcastReceiver);
        handler.removeCallbacks(runRefreshTime);
        SocketThreadManager.sharedInstance(this).deleteTCPClient(NowDevice.getUid());
    }


    /**
     * Lan
     */

    private String oldLanData = "";

    /**
     * Appends the new text, then scans from the front. A "cc" head with "dd" at characters 38..39
     * is passed on as one frame and removed; otherwise two characters (one byte) are dropped and
     * the scan repeats. For example, "00" followed by a valid frame first drops "00", then reads
     * the frame.
     */
    private void checkDataLan(String data) {
        oldLanData = oldLanData + data;
        // Fewer than 40 characters left means a partial frame, which stays buffered for the next
        // call.
        while (oldLanData.length() >= 40) {

            //判断是否是我们规定的 头部、尾部
            boolean isHead = oldLanData.substring(0, 2).equalsIgnoreCase("cc");
            if (isHead) {
                boolean isEnd = oldLanData.substring(38, 40).equalsIgnoreCase("dd");
                if (isEnd) {
                    readData(BaseVolume.hexStringToBytes(oldLanData.substring(0, 40)));
                    oldLanData = oldLanData.substring(40);
                } else {
                    // A "cc" without its tail is dropped as one byte, so a stray "cc" inside the
                    // data cannot stall the scan.
                    oldLanData = oldLanData.substring(2);
                }
            } else {
                oldLanData = oldLanData.substring(2);
            }
        }
    }


    /**
     * Wan
     */

    private String oldWanData = "";

    /**
     * The same framing as checkDataLan, applied to the WAN buffer.
     */
    private void checkDataWan(String data) {
        oldWanData = oldWanData + data;
        while (oldWanData.length() >= 40) {

            //判断是否是我们规定的 头部、尾部
            boolean isHead = oldWanData.substring(0, 2).equalsIgnoreCase("cc");
            if (isHead) {
                boolean isEnd = oldWanData.substring(38, 40).equalsIgnoreCase("dd");
                if (isEnd) {
                    readData(BaseVolume.hexStringToBytes(oldWanData.substring(0, 40)));
                    oldWanData = oldWanData.substring(40);
                } else {
                    oldWanData = oldWanData.substring(2);
                }
            } else {
                oldWanData = oldWanData.substring(2);
            }
        }
    }

    /**
     * 处理
     */
    private void readData(byte[] b) {
        // Checks the head and tail again on the converted bytes and ignores a frame that fails.
        if (b[0] != (byte) 0xCC || b[19] != (byte) 0xDD) {
            return;
        }

        //switch / 16路

        if ((b[1] == (byte) 0x0C)) {
            Intent intent = new Intent(UPDATE_BUTTON_STATE);
            intent.putExtra("data", b);
            sendBroadcast(intent);
        } else if ((b[1] == (byte) 0x1F)) {
            // Time reply 0x1F: bytes 2..6 are appended without zero padding. For example, b[5]=9
            // and b[6]=4 end the text with "-9:4".
            String str;
            String strYear = "20";
            strYear = strYear + b[2];

            String strMonth = "/";
            strMonth = strMonth + b[3];
            String strDay = "/";
            strDay = strDay + b[4];
            strDay = strDay + "-";
            strDay = strDay + b[5];
            strDay = strDay + ":";
            strDay = strDay + b[6];

            str = strYear + strMonth + strDay;
            m_tvTime.setText("" + str);

            // Removing any pending run first keeps only one refresh scheduled.
            handler.removeCallbacks(runRefreshTime);
            // b[7] is treated as the device's seconds. For example, 45 gives 60 − 45 + 2 = 17, so
            // the next request comes 17000 ms later, just after the minute changes.
            int iLastTime = 60 - b[7] + 2;
            handler.postDelayed(runRefreshTime, (iLastTime) * 1000);

        } else {
            // Reply to the calibration frame: the receiver gets it for the toast, and the time
            // label is filled here.
            if ((b[1] == (byte) 0x0E)) {
                Intent intent = new Intent(REQUEST_DATA_BY_TIME_CHECK);
                intent.putExtra("data", b);
                sendBroadcast(intent);

                String str;
                String strYear = "20";
                // Each field is zero-padded to two digits, with positions matching the 0x0D frame:
                // year b[8], month b[6], day b[5], hour b[4], minute b[3]. For example, b[4]=9 and
                // b[3]=4 end with "09:04"; the week byte b[7] is not shown.
                strYear = strYear + String.format("%02d", (b[8]));

                String strMonth = "/";
                strMonth = strMonth + String.format("%02d", (b[6]));
                String strDay = "/";
                strDay = strDay + String.format("%02d", (b[5]));
                strDay = strDay + "-";
                strDay = strDay + String.format("%02d", (b[4]));
                strDay = strDay + ":";
                strDay = strDay + String.format("%02d", (b[3]));

                str = strYear + strMonth + strDay;
                m_tvTime.setText("" + str);

                // Here the seconds value is b[2]. For example, 50 gives 60 − 50 + 2 = 12 seconds
                // until the next refresh.
                int iSs = b[2];
                int iLastTime = 60 - iSs + 2;

                handler.removeCallbacks(runRefreshTime);
                handler.postDelayed(runRefreshTime, (iLastTime) * 1000);

            } else if (b[1] == (byte) 0x1B)//数据模式
            {
                // The remaining codes are passed on unchanged as broadcasts with the raw frame;
                // this activity registers for none of them, and unmatched codes are dropped.
                Intent intent = new Intent("REQUEST_DATA_BY_MODE");
                intent.putExtra("data", b);
                sendBroadcast(intent);
            } else if (b[1] == (byte) 0x14)
            {
                Intent intent = new Intent("REQUEST_DATA_BY_DIAN_VALUE");
                intent.putExtra("data", b);
                sendBroadcast(intent);

            } else if (b[1] == (byte) 0x27)
            {
                Intent intent = new Intent("REQUEST_DATA_BY_SET_MODE");
                intent.putExtra("data", b);
                sendBroadcast(intent);

            } else if (b[1] == (byte) 0x2C)
            {
                Intent intent = new Intent("REQUEST_DATA_BY_SET_MODE_DIAN");
                intent.putExtra("data", b);
                sendBroadcast(intent);
            } else if (b[1] == (byte) 0x2E)//定时开
            {
                Intent intent = new Intent("REQUEST_DATA_BY_TIMER_OPEN");
                // The boolean "action" extra is true here and false for 0x2F, telling receivers
                // which timer kind the frame concerns.
                intent.putExtra("data", b).putExtra("action", true);
                sendBroadcast(intent);
            } else if (b[1] == (byte) 0x2F)//定时关
            {

                Intent intent = new Intent("REQUEST_DATA_BY_TIMER_CLOSE");
                intent.putExtra("data", b).putExtra("action", false);
                sendBroadcast(intent);
            } else if (b[1] == (byte) 0x29 || b[1] == (byte) 0x2B)//继电器定时器间隔修改时间
            {
                // Codes 0x29 and 0x2B produce the same broadcast.
                Intent intent = new Intent("REQUEST_DATA_BY_TIMER_UPDATE");
                intent.putExtra("data", b);
                sendBroadcast(intent);

            } else if (b[1] == (byte) 0x22 || b[1] == (byte) 0x24) {

                // Codes 0x22 and 0x24 both count as success, while 0x25 below is sent as the error
                // case.
                Intent intent = new Intent("REQUEST_DATA_BY_ADD_TIME_SUCCESS");
                intent.putExtra("data", b);
                sendBroadcast(intent);
            } else if (b[1] == (byte) 0x25) {

                Intent intent = new Intent("REQUEST_DATA_BY_ADD_TIME_ERROR");
                intent.putExtra("data", b);
                sendBroadcast(intent);
            }

        }
    }
}
