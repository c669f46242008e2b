/*
 * Lists the stored devices and lets the user connect to one, rename, share or delete it, and add
 * new ones by a LAN search or from a scanned result. Tapping an entry marks it connecting and
 * passes its MAC and password to ScanDeviceUDP. The outcome comes back as a DEVICE_STATUS_LAN
 * broadcast, and mBroadcastReceiver then sets the entry's state and opens ShowDemoActivity if the
 * device is online. As a GlinkNetListener, the activity turns GlinkAgent callbacks into
 * package-scoped broadcasts that the same receiver handles. The field list backs the adapter and
 * is changed in place by every path, while blIsConnecting lets only one connection attempt run at
 * a time.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evvator.fuli0628.R;
import com.evvator.fuli0628.ui.example.hlk_study.adapter.DeviceListAdapter;
import com.evvator.fuli0628.ui.example.hlk_study.helper.FindDeviceMacIp08K;
import com.evvator.fuli0628.ui.example.hlk_study.interFace.GDevice;
import com.evvator.fuli0628.ui.example.hlk_study.interFace.GlinkNetListener;
import com.evvator.fuli0628.ui.example.hlk_study.service.BaseServiceData;
import com.evvator.fuli0628.ui.example.hlk_study.service.GlinkAgent;
import com.evvator.fuli0628.ui.example.hlk_study.tcp.ScanDeviceUDP;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoDao;
import com.evvator.fuli0628.ui.example.hlk_sw16_view.AddMenuWindowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 设备列表
 */

public class DeviceListActivity extends BaseActivity implements GlinkNetListener{
    /**
     * Backs the adapter, so item positions in the click listeners index straight into it; every
     * add, rename or remove is followed by adapter.updateList to redraw.
     */
    private ArrayList<DeviceInfoCache> list = new ArrayList<>();
    private ListView m_lvDevice = null;
    private DeviceListAdapter adapter = null;
    /**
     * Set on every tap of a device entry; the DEVICE_STATUS_LAN branch compares incoming MACs
     * against it and createNewGDevice reads its UID and password.
     */
    private DeviceInfoCache selectDevice = null;
    private LinearLayout m_llParent;
    /**
     * Target of the share, rename and delete actions in the long-press popup.
     */
    private DeviceInfoCache longClickDevice = null;
    private PopupWindow m_popupWindowLong;

    /**
     * Inflated once on the first long press and reused afterwards, together with
     * m_popupWindowLong.
     */
    private View popupWindowViewLong;

    //云端账户
    private TelephonyManager tm;
    /**
     * Account name, read from preferences or built from the phone's identifier in getUserID.
     */
    private String strUser;

    /**
     * Set when a connection attempt starts and cleared only when a DEVICE_STATUS_LAN broadcast
     * arrives, so further taps are ignored until then.
     */
    private boolean blIsConnecting = false;
    private LoadingDialog loading = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        loading = new LoadingDialog(this,R.style.LoadingDialogStyle);
        // init must run before getInstance; registering this activity routes the agent's callbacks
        // into the GlinkNetListener methods below.
        GlinkAgent.init(this);
        GlinkAgent.getInstance().addXlinkListener(this);
        m_llParent = findViewById(R.id.llParent);

        DeviceInfoDao deviceInfoDao = new DeviceInfoDao(this);
        // Each DAO use here follows the same pattern: open, do one operation, close.
        list = deviceInfoDao.queryAllDevice();
        deviceInfoDao.closeDb();

        m_lvDevice = findViewById(R.id.device_list);
        adapter = new DeviceListAdapter(this, list);
        m_lvDevice.setAdapter(adapter);
        m_lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceInfoCache device = list.get(position);
                selectDevice = device;
                // An entry with the id "-999" is not treated as a device; tapping it opens Login
                // instead of connecting.
                if (device.getId().equals("-999")) {
                    Intent mainIntent = new Intent(DeviceListActivity.this, Login.class);
                    DeviceListActivity.this.startActivity(mainIntent);
                } else {
                    if (!blIsConnecting) {
                        if (device.getState() != DeviceInfoCache.IS_CONNECTING) {
                            // The connecting state is drawn at once, before any network reply, and
                            // stays until the LAN status broadcast resets it.
                            device.setState(DeviceInfoCache.IS_CONNECTING);
                            adapter.updateList(list);
                            blIsConnecting = true;
                            List<GDevice> devices = new ArrayList<>();
                            GDevice gdevice = new GDevice();
                            gdevice.setMacAdress(device.getUid());
                            gdevice.setDevicePswd(device.getPwd());
                            devices.add(gdevice);
                            // Only the MAC and password are handed over; the result arrives later
                            // through the DEVICE_STATUS_LAN broadcast.
                            ScanDeviceUDP.sharedInstance(DeviceListActivity.this).addDeviceBufferFromList(devices);
                        }
                    }
                }
            }
        });

        m_lvDevice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press does nothing for the "-999" entry; returning true consumes the event
                // so a normal click is not also delivered.
                if(!list.get(position).getId().equals("-999")){
                    longClickDevice = list.get(position);
                    showEditDevice();
                }
                return true;
            }
        });

        //获取添加按钮
        View AddButton = findViewById(R.id.img_top_right_Add);
        //增加按钮监听
        AddButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                //菜单选择
                AddMenuSelect();
            }
        });
        // Registered last, after the adapter exists, because the receiver updates it; onDestroy
        // unregisters it.
        reciverBand();
    }


    /**
     * The receiver is registered without a handler, so onReceive runs on the main thread and can
     * touch the views directly.
     */
    private void reciverBand()
    {
        /* 注册广播接收器 */
        IntentFilter myIntentFilter = new IntentFilter();
        /* 设置过滤类型 */
        myIntentFilter.addAction("SOCKET_ON_CONNECTED");
        // The action text must match, spelling included, the one sent from onClose.
        myIntentFilter.addAction("SOCKET_ON_COLSED");
        myIntentFilter.addAction("BROADCAST_RECVPIPE_STRING_WAN");
        myIntentFilter.addAction("BROADCAST_RECVPIPE_STRING_LAN");
        myIntentFilter.addAction("BROADCAST_RECVPIPE_BYTE_WAN");
        myIntentFilter.addAction("BROADCAST_RECVPIPE_BYTE_LAN");
        myIntentFilter.addAction("UPDATE_PWD");
        myIntentFilter.addAction("DEVICE_STATUS_LAN");
        myIntentFilter.addAction("DEVICE_STATUS_WAN");
        // Sent by other screens when the stored devices change; the receiver reloads the whole
        // list from the database.
        myIntentFilter.addAction(BaseVolume.UPDATE_DEVICE);
        myIntentFilter.addAction("INIT_SERVER_RESULT");
        /* 注册handle，直接在当前的主线程上运行 */
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }


    private void AddMenuSelect(){

        // This local list only supplies the menu labels; its order sets the index handled in
        // refreshListener (0 search, 1 SmartLink).
        List<String> list = new ArrayList<>();
        list.add(mContext.getString(R.string.liebiao_sousuo));
        list.add(mContext.getString(R.string.liebiao_tianjia));
        AddMenuWindowDialog dialog = new AddMenuWindowDialog(DeviceListActivity.this, R.style.dialog_style,list);
        dialog.setListener(new AddMenuWindowDialog.PeriodListener() {
            @Override
            public void refreshListener(int number) {
                if(number==0){
                    loading.show();
                    // Clears the previous search's MACs so each search starts empty.
                    willSubMac.clear();
                    // The first search command runs at once, and findRunnable repeats it each
                    // second until FIND_STOP arrives 3000 ms later, which gives about three sends.
                    handler.post(findRunnable);
                    handler.sendEmptyMessageDelayed(FIND_STOP,3000);
                }else if (number==1){
                    startActivity(new Intent(DeviceListActivity.this, SmartLinkActivity.class));
                }
            }
        });
        dialog.show();
    }


    private FindDeviceMacIp08K findDevice = new FindDeviceMacIp08K();
    /**
     * Reposts itself every 1000 ms; only removeCallbacks in the FIND_STOP case ends the loop. It
     * passes handler to the finder, and the -123654 case reads a Bundle holding the MAC.
     */
    Runnable findRunnable = new Runnable() {
        @Override
        public void run() {
            findDevice.startFindCommand(DeviceListActivity.this,handler);
            handler.postDelayed(this,1000);
        }
    };

    /**
     * Created in a field initializer on the main thread, so its messages and posted runnables run
     * there alongside the UI.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {         // handle message
            super.handleMessage(msg);
            switch (msg.what){
                case -123654: //搜索到设备
                    Bundle bundle = (Bundle)msg.obj;
                    String mac = bundle.getString("DEVIEC_MAC");

                    Log.e("DeviceListActivity","找到设备：" + mac);
                    //先添加到集合
                    boolean isHave = false;
                    // Case-insensitive check, so the same MAC reported twice in one search is
                    // stored once.
                    for(String bufferMac: willSubMac){
                        if(bufferMac.equalsIgnoreCase(mac)){
                            isHave = true;
                            break;
                        }
                    }
                    if(!isHave){
                        willSubMac.add(mac);
                    }

                    //同时刷新到列表
                    DeviceInfoDao mDeviceInfoDao= new DeviceInfoDao(DeviceListActivity.this);
                    isHave = false;
                    // A second check against the shown list keeps a device that is already listed
                    // from being added again.
                    for(DeviceInfoCache device: list){
                        if(device.getUid().equalsIgnoreCase(mac)){
                            isHave = true;
                            break;
                        }
                    }
                    if(!isHave){
                        DeviceInfoCache deviceInfoCache ;
                        // New MACs are saved with a fixed default name and password only when the
                        // database lacks them; reading the row back makes the list entry carry the
                        // stored fields.
                        if(!mDeviceInfoDao.isDeviceExist(mac)){
                            deviceInfoCache = new DeviceInfoCache("",mac,
                                    "Smart-Manage", "888888");
                            mDeviceInfoDao.insertSingleData(deviceInfoCache);
                        }
                        deviceInfoCache = mDeviceInfoDao.featchDeviceByID(mac);
                        deviceInfoCache.setState(DeviceInfoCache.NOT_CONNECTING);
                        list.add(deviceInfoCache);
                    }
                    mDeviceInfoDao.closeDb();
                    if (list == null) {
                        adapter = new DeviceListAdapter(mContext, list);
                        m_lvDevice.setAdapter(adapter);
                    } else {
                        adapter.updateList(list);
                    }
                    break;
                // Ends a search: hides the loading dialog, stops findRunnable and resets the index
                // used by runSubDevice.
                case FIND_STOP:
                    loading.dismiss();
                    handler.removeCallbacks(findRunnable);
                    nowSubNumber = -1;
                    break;
            }
        }
    };

    /**
     * Index into willSubMac, starting at -1 so the first increment yields 0.
     */
    private int nowSubNumber = -1; //当前处理序号
    private List<String> willSubMac = new ArrayList<>(); //待处理设备
    /**
     * Each run increments nowSubNumber and reschedules itself after 300 ms while the index is
     * still inside willSubMac. With two MACs, runs at index 0 and 1 reschedule, and the run at
     * index 2 clears the list and resets the index to -1.
     */
    Runnable runSubDevice = new Runnable() {
        @Override
        public void run() {
            nowSubNumber ++;
            if(willSubMac.size()>0 && nowSubNumber<willSubMac.size()){
                handler.postDelayed(this,300);
            }else{
                willSubMac.clear();
                nowSubNumber = -1;
                handler.removeCallbacks(runSubDevice);
            }
        }
    };

    /**
     * Kept apart from the -123654 code so the handler's switch can tell a stop request from a
     * found device.
     */
    private final int FIND_STOP = 111;


    /**
     * The window fills the screen; the four edge views around the menu dismiss it, and
     * setFocusable lets it take touches and the back key while shown.
     */
    private void showEditDevice() {
        if (popupWindowViewLong == null) {
            popupWindowViewLong = LayoutInflater.from(DeviceListActivity.this).inflate(R.layout.popupwindo_device_long, null);
            popupWindowViewLong.findViewById(R.id.vLeft).setOnClickListener(hidePop);
            popupWindowViewLong.findViewById(R.id.vRight).setOnClickListener(hidePop);
            popupWindowViewLong.findViewById(R.id.vTop).setOnClickListener(hidePop);
            popupWindowViewLong.findViewById(R.id.vBottom).setOnClickListener(hidePop);
            popupWindowViewLong.findViewById(R.id.tvShare).setOnClickListener(shareDevice);
            popupWindowViewLong.findViewById(R.id.tvReName).setOnClickListener(reName);
            popupWindowViewLong.findViewById(R.id.tvDelete).setOnClickListener(deleteDevice);
        }
        if (m_popupWindowLong == null) {
            m_popupWindowLong = new PopupWindow(popupWindowViewLong, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        m_popupWindowLong.setFocusable(true);
        m_popupWindowLong.showAtLocation(m_llParent, Gravity.CENTER,0,0);
    }

    private View.OnClickListener shareDevice = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            m_popupWindowLong.dismiss();
            // Passing the device as an extra requires DeviceInfoCache to be Serializable or
            // Parcelable.
            startActivity(new Intent(DeviceListActivity.this, ShareDeviceActivity.class).putExtra("DEVICE",longClickDevice));
        }
    };

    private View.OnClickListener reName = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            m_popupWindowLong.dismiss();
            AreaAddWindow areaAddDialog = new AreaAddWindow(DeviceListActivity.this, R.style.dialog_style,getResources().getString(R.string.chong_ming), new AreaAddWindow.PeriodListener() {
                @Override
                public void refreshListener(String newValue) {
                    // An empty name is rejected with a toast, and neither the database nor the
                    // list changes.
                    if (newValue.equals("")) {
                        Toast.makeText(DeviceListActivity.this, getResources().getString(R.string.she_bei_ming), Toast.LENGTH_SHORT).show();
                    } else {
                        longClickDevice.setName(newValue);
                        DeviceInfoDao deviceInfoDao = new DeviceInfoDao(DeviceListActivity.this);
                        deviceInfoDao.updateData(longClickDevice);
                        deviceInfoDao.closeDb();
                        // Every list entry with the same UID gets the new name, not only the
                        // object held in longClickDevice.
                        for (DeviceInfoCache device : list) {
                            if (device.getUid().equals(longClickDevice.getUid())) {
                                device.setName(newValue);
                            }
                        }
                        adapter.updateList(list);
                    }
                }
            }, longClickDevice.getName());
            areaAddDialog.show();
        }
    };

    private View.OnClickListener deleteDevice = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            m_popupWindowLong.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(DeviceListActivity.this);
            builder.setMessage(getResources().getString(R.string.que_ding_shan));
            builder.setTitle(getResources().getString(R.string.xi_tong));
            builder.setPositiveButton(getResources().getString(R.string.que_ding), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Runs only after the user confirms; the row is deleted from the database
                    // first, then matching entries are removed from the list by UID.
                    DeviceInfoDao deviceInfoDao = new DeviceInfoDao(DeviceListActivity.this);
                    deviceInfoDao.deleteData(longClickDevice);
                    deviceInfoDao.closeDb();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getUid().equals(longClickDevice.getUid())) {
                            list.remove(i);
                        }
                    }
                    adapter.updateList(list);
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.qu_xiao), null);
            builder.show();
        }
    };

    private View.OnClickListener hidePop = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (m_popupWindowLong != null && m_popupWindowLong.isShowing()) {
                m_popupWindowLong.dismiss();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool = false;
        // Back is always consumed; the exit dialog opens only on the first ACTION_DOWN with no
        // repeats, so holding the key does not stack dialogs.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
                exitAlert();
            }
            bool = true;
        }else{
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }

    /**
     * Confirming finishes the activity, which leads to onDestroy unregistering the receiver and
     * stopping the agent.
     */
    private void exitAlert() {
        ExitAlertDialog.Builder builder = new ExitAlertDialog.Builder(DeviceListActivity.this);
        builder.setMessage(getResources().getString(R.string.que_ding_tui));
        builder.setTitle(getResources().getString(R.string.xi_tong));
        builder.setPositiveButton(getResources().getString(R.string.que_ding), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DeviceListActivity.this.finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.qu_xiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 用户登录逻辑的实现或者注册
     */
    @SuppressLint("NewApi")
    private void getUserID(){
        // The loading dialog is dismissed on SOCKET_ON_CONNECTED, or right away below when the
        // phone-state permission is missing.
        loading.show();
        //获取手机的唯一ID
        SharedPreferences mySharedPreferences= getSharedPreferences("SW16BySmartHome",
                Activity.MODE_PRIVATE);
        // A saved name is reused; only when none is saved is one built from the phone.
        strUser =mySharedPreferences.getString("SharedPreferencesUser","");
        if(strUser.equals("")){
            tm=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(DeviceListActivity.this,
                    Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED) {
                // getDeviceId needs READ_PHONE_STATE, hence the check; a null result falls back to
                // ANDROID_ID.
                strUser = tm.getDeviceId();
                if (strUser == null){
                    strUser = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                }
                // Keeps the last 8 characters and adds a fixed mail-style suffix; for the
                // identifier "abcdef0123456789" the base is "23456789".
                strUser = strUser.substring(strUser.length()-8) + "@users.example";
                startRegisterUser(strUser,"888888");
            } else {
                loading.dismiss();
            }
        }else{
            startLogin(strUser,"888888");
        }
    }

    /**
     * 注册用户
     */
    private void startRegisterUser(String strName, String strPwd) {
    }

    /**
     * 登陆
     */
    private void startLogin(String strName, String strPwd) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked; any result carrying data is read from its
        // "result" extra.
        if(data!=null){
            String sData = data.getStringExtra("result");
            if(sData.indexOf("HLK_SW16")>=0){
                // The MAC is the text before the first '&'; for "AABBCCDDEEFF&HLK_SW16" it becomes
                // "aabbccddeeff" after lowercasing.
                String []strData = sData.split("&");
                String mac = strData[0];
                mac = mac.toLowerCase();
                boolean isHave = false;
                for(DeviceInfoCache device: list){
                    if(device.getUid().equalsIgnoreCase(mac)){
                        isHave = true;
                        break;
                    }
                }
                // A MAC already in the list only produces a toast and returns without touching the
                // database.
                if(isHave){
                    Toast.makeText(this,mac + "，"+mContext.getString(R.string.shebei_yicunzai),Toast.LENGTH_SHORT).show();
                    return;
                }
                //同时刷新到列表
                DeviceInfoDao mDeviceInfoDao= new DeviceInfoDao(this);
                DeviceInfoCache deviceInfoCache ;
                // Same insert-if-absent then fetch sequence as the search path, so both routes
                // yield a database-backed entry.
                if(!mDeviceInfoDao.isDeviceExist(mac)){
                    deviceInfoCache = new DeviceInfoCache("",mac,
                            "Smart-Manage", "888888");
                    mDeviceInfoDao.insertSingleData(deviceInfoCache);
                }
                deviceInfoCache = mDeviceInfoDao.featchDeviceByID(mac);
                mDeviceInfoDao.closeDb();
                list.add(deviceInfoCache);
                adapter.updateList(list);
            }else{
                Toast.makeText(this,mContext.getString(R.string.saomiao_youxiao_erweima),Toast.LENGTH_SHORT).show();
            }
        }
    }

    //初始化一个GDevice
    private GDevice createNewGDevice() {
        // Reads selectDevice, so it is only meaningful after a device has been tapped; it fills in
        // status 2 and the LAN net type.
        GDevice gDevice = new GDevice();
        gDevice.setMacAdress(selectDevice.getUid());
        gDevice.setDevicePswd(selectDevice.getPwd());
        gDevice.setDeviceStatus(2);
        gDevice.setNetType(BaseServiceData.NET_IS_LAN);
        return gDevice;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in reciverBand and with GlinkAgent.init in onCreate.
        unregisterReceiver(mBroadcastReceiver);
        GlinkAgent.getInstance().stop();
    }

    @Override
    public void onLogin(int errCode, String reason) {
    }

    @Override
    public void onOpen() {
        // The receiver reacts by dismissing the loading dialog and showing a toast.
        sendBroadcast(new Intent("SOCKET_ON_CONNECTED").setPackage(getPackageName()));
    }

    @Override
    public void onClose(int errCode, String reason) {
        String bjTime = getTime();
        // The reason is prefixed with the time from getTime and sent in the "msgStr" extra.
        String msgStr = bjTime + " ：连接失败" + reason + "\r\n";
        Intent intent = new Intent("SOCKET_ON_COLSED");
        intent.setPackage(getPackageName());
        intent.putExtra("msgStr", msgStr);
        sendBroadcast(intent);
    }

    @Override
    public void onTextMessageByWan(String text, String macAdress) {
        // The WAN path strips spaces from the data it broadcasts, so "01 02" is sent as "0102".
        Log.e("BaseApplication", "云端,接收数据<<<<<<：" + text.replace(" ","")+ "，DeviceMac：" + macAdress);
        Intent intent = new Intent("BROADCAST_RECVPIPE_STRING_WAN");
        intent.setPackage(getPackageName());
        intent.putExtra("result_data", text.replace(" ",""));
        intent.putExtra("result_mac", macAdress);
        sendBroadcast(intent);
    }

    @Override
    public void onTextMessageByLan(String text, String macAdress) {
        Log.e("BaseApplication", "局域网,接收数据<<<<<<：" + text.replace(" ","")+ "，DeviceMac：" + macAdress);
        Intent intent = new Intent("BROADCAST_RECVPIPE_STRING_LAN");
        intent.setPackage(getPackageName());
        // Unlike the WAN path, the LAN path broadcasts the text unchanged; only the log line has
        // spaces removed.
        intent.putExtra("result_data", text);
        intent.putExtra("result_mac", macAdress);
        sendBroadcast(intent);
    }

    @Override
    public void onHexMessageByWan(byte[] hexByte, String macAdress) {

    }

    @Override
    public void onHexMessageByLan(byte[] hexByte, String macAdress) {

    }

    private String getTime(){
        String msgStr = "";
        // kk gives hours 1–24 and SS at least two millisecond digits, so 00:05:09.123 formats as
        // "24:05:09 123".
        String pattern = "kk:mm:ss SS";
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date date = new Date();
        msgStr = df.format(date);
        return msgStr;
    }

    @Override
    public void onInitServer() {
        // The receiver answers this broadcast by calling getUserID, which starts the account step.
        sendBroadcast(new Intent("INIT_SERVER_RESULT").setPackage(getPackageName()));
    }

    /**
     * Dispatches on the action text; several branches take no action.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent.getAction().equals(BaseVolume.UPDATE_DEVICE)) {
                DeviceInfoDao deviceInfoDao = new DeviceInfoDao(DeviceListActivity.this);
                // Replaces the field with a freshly loaded list, and the adapter is pointed at
                // that new object.
                list = deviceInfoDao.queryAllDevice();
                deviceInfoDao.closeDb();
                adapter.updateList(list);
            } else if (action.equals("SOCKET_ON_CONNECTED")) {
                loading.dismiss();
                Toast.makeText(DeviceListActivity.this,mContext.getString(R.string.yunduan_keyong),Toast.LENGTH_SHORT).show();
            } else if(action.equals("SOCKET_ON_COLSED")) {
            }else if(action.equals("BROADCAST_RECVPIPE_STRING_WAN")||
                    action.equals("BROADCAST_RECVPIPE_STRING_LAN")||
                    action.equals("BROADCAST_RECVPIPE_BYTE_WAN")||
                    action.equals("BROADCAST_RECVPIPE_BYTE_LAN")
                    ) {
            }else if (action.equals("UPDATE_PWD")){
            } else if (action.equals("DEVICE_STATUS_WAN")) {
            } else if (action.equals("DEVICE_STATUS_LAN")) {
                String deviceMac = intent.getStringExtra("DEVICE_MAC");
                // A missing extra reads as -1; any value other than 1 is treated as offline.
                int changeStatus = intent.getIntExtra("DEVICE_STATUS_LAN", -1);
                // Cleared for every LAN status broadcast, whatever its MAC, so the next tap can
                // start a new attempt.
                blIsConnecting = false;
                // Only a status for the device last tapped is applied.
                if (deviceMac.equalsIgnoreCase(selectDevice.getUid())) {
                    for(DeviceInfoCache deviceInfoCache:list){
                        // Only an entry still marked connecting with that MAC is updated, and the
                        // loop stops at the first match.
                        if(deviceInfoCache.getState() == DeviceInfoCache.IS_CONNECTING
                                && deviceInfoCache.getUid().equalsIgnoreCase(deviceMac)){
                            if(changeStatus==1){
                                Toast.makeText(DeviceListActivity.this,mContext.getString(R.string.juyuwang_zaixian),Toast.LENGTH_SHORT).show();
                                // An online device gets LAN_ONLINE and a LAN GDevice, then opens
                                // ShowDemoActivity carrying the entry.
                                deviceInfoCache.setState(DeviceInfoCache.LAN_ONLINE);
                                deviceInfoCache.setGDevice(createNewGDevice());
                                startActivity(new Intent(DeviceListActivity.this,ShowDemoActivity.class)
                                        .putExtra("device",deviceInfoCache));
                            }else{
                                Toast.makeText(DeviceListActivity.this,mContext.getString(R.string.juyuwang_lixian),Toast.LENGTH_SHORT).show();
                                // An offline result puts the entry back to NOT_CONNECTING so it
                                // can be tapped again.
                                deviceInfoCache.setState(DeviceInfoCache.NOT_CONNECTING);
                                deviceInfoCache.setGDevice(createNewGDevice());
                            }
                            break;
                        }
                    }
                    adapter.updateList(list);
                }
            } else if (action.equals("CONNECT_DEVICE_OK")) {
            } else if (action.equals("CONNECT_DEVICE_ERROR")) {
            } else if (action.equals("INIT_SERVER_RESULT")) {
                // Reached after onInitServer's broadcast and starts the login or registration
                // step.
                getUserID();
            }
        }
    };
}
