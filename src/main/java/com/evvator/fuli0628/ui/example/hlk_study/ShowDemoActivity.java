/*
 * Shows a device demo screen whose four pages (switch, light colour and brightness, infrared
 * detection, curtain motor) send 12-byte command frames to the device chosen in the launching
 * intent and display the frames it sends back. Outgoing commands are 24-char hex strings that
 * start with "aa" and end with "bb"; each one goes through SendData with the device's uid.
 * Incoming text arrives as broadcasts, is rebuilt into "cc"…"dd" frames in mBroadcastReceiver, and
 * is handed to dataAnalysis, which updates the views by frame type. A single main-thread handler
 * drives both a repeating poll frame every 3 seconds and the alarm blink loop. onCreate must run
 * initUI before anything sends or receives, because SendData, the receiver and the listeners all
 * use nowDevice and the views it sets.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evvator.fuli0628.R;
import com.evvator.fuli0628.ui.example.hlk_study.adapter.MyPagerAdapter;
import com.evvator.fuli0628.ui.example.hlk_study.tcp.BusinessOperate;
import com.evvator.fuli0628.ui.example.hlk_study.tcp.SocketThreadManager;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;
import com.evvator.fuli0628.ui.example.hlk_sw16_view.ColorPickerView;
import com.evvator.fuli0628.ui.example.hlk_sw16_view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShowDemoActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private View m_view1;
    private View m_view2;
    private View m_view3;
    private View m_view4;
    private ToggleButton m_tgbtn;
    private NoScrollViewPager m_show_pager;
    private TextView m_tvName;
    private TextView m_titleName;
    private RelativeLayout m_rlmb;
    private RadioButton m_rb_kg;
    private RadioButton m_rb_dg;
    private RadioButton m_rb_hw;
    private RadioButton m_rb_cl;
    private TextView m_Address;
    private List<View> views;
    private TextView m_tvZhangAi;
    private TextView m_tvTanCe;   //探测
    private TextView m_tvJieMa;   //解码
    private TextView m_tvWen;  //温度
    private TextView m_tvGuang; //光照
    private TextView m_tvShi; //湿度
    private RelativeLayout m_Color;
    private TextView m_tvNowValue;
    private TextView m_tvR, m_tvG, m_tvB;
    private SeekBar m_seekBar;
    private SeekBar m_sbPwm;

    private RadioButton m_btnZheng;
    private RadioButton m_btnFan;
    private RadioButton m_btnStop;

    private DeviceInfoCache nowDevice;

    /**
     * Starting colour sent with a brightness change if the picker has not been touched yet; the
     * picker's callback overwrites all three.
     */
    private int iRed = 110;
    private int iGreen = 0;
    private int iBlue = 255;
    /**
     * True until the socket reports closed. While false, flipping the toggle changes only its look
     * and sends nothing.
     */
    private boolean stop = true;
    private Button m_btn_kg;
    private ImageView m_hw_logo;
    /**
     * True while the curtain motor is stopped; it blocks speed frames from the speed bar so that
     * only the direction buttons can restart the motor.
     */
    private boolean zanting = true;
    /**
     * Blink phase flipped by startRun; message 111 hides the infrared logo when it is true and
     * shows it when it is false.
     */
    private boolean IsRed = false;
    private ColorPickerView colorPickerView;
    private ImageView m_cl_bg;

    /**
     * Blink loop: each run flips the phase, asks the handler to redraw, and posts itself again
     * after 500 ms, so it keeps running until StartAlarm removes it.
     */
    Runnable startRun  = new Runnable() {
        @Override
        public void run() {
            if(IsRed){
                IsRed = false;
            }else{
                IsRed = true;
            }
            // The view is changed from the handler message, not here, so the view update and the
            // reposting go through the same queue.
            handler.sendEmptyMessage(111);
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Created on the main thread, so both message types and every posted runnable, the poll
     * thread's body included, run on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    if(IsRed){
                        m_hw_logo.setVisibility(View.GONE);
                    }else{
                        m_hw_logo.setVisibility(View.VISIBLE);
                    }
                    break;
                case 222:
                    // Poll frame sent on every tick of the 3-second loop started in onCreate.
                    SendData("aa02000000000000000002bb");
                    break;
            }
        }
    };
    BusinessOperate businessOperate = new BusinessOperate();

    /**
     * Holds the hex chars of a frame that is only partly received, across broadcasts.
     */
    private String oldData = "";
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only "stop" is changed here; the title keeps any "offline" suffix until the screen
            // is opened again.
            if (action.equals("SOCKET_ON_CONNECTED")) {//连接成功
                stop = true;
            } else if (action.equals("SOCKET_ON_COLSED")) {//通道关闭
                // The name gets an offline suffix and further toggle changes stop sending
                // commands.
                m_tvName.setText(nowDevice.getName() + "(离线)");
                stop = false;
            } else if (action.equals("BROADCAST_RECVPIPE_STRING_WAN") || action.equals("BROADCAST_RECVPIPE_STRING_LAN")) {
                String result_data = intent.getStringExtra("result_data");
                result_data = result_data.replace(" ", "");
                // Input is consumed one byte (two hex chars) at a time so a frame may arrive split
                // across several broadcasts or packed with others. A frame is complete when the
                // buffer starts with "cc", holds exactly 24 chars (12 bytes) and ends with "dd". A
                // byte that starts no frame, or 12 bytes that end in no "dd", are dropped, so the
                // next "cc" starts a new frame.
                while (result_data.length() >= 2) {
                    // WAN and LAN data append to the same buffer, so bytes from both paths build
                    // one shared frame.
                    oldData += result_data.substring(0, 2);
                    result_data = result_data.substring(2);
                    String type = oldData.substring(0, 2);
                    // Trace: "cc0302…dd" split as 10 chars then 14 chars stays in oldData after
                    // the first broadcast, since "cc" is at the start and the length is under 24,
                    // and is decoded when the 24th char arrives.
                    if (type.equalsIgnoreCase("cc") && oldData.length() == 24 && oldData.substring(22).equalsIgnoreCase("dd")) {
                        //解析数据
                        dataAnalysis(oldData);
                        oldData = "";
                    } else if (!type.equalsIgnoreCase("cc") || oldData.length() >= 24) {
                        oldData = "";
                    }
                }
            } else if (action.equals("BROADCAST_RECVPIPE_BYTE_WAN")) {

            } else if (action.equals("BROADCAST_RECVPIPE_BYTE_LAN")) {

            }
        }
    };
    /**
     * Direction byte ("00" or "01") reused in speed frames from the speed bar. It is set by the
     * direction buttons and by type-01 reports that are not a stop.
     */
    private String NowDianState = "00";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showdemo);
        // Must be present: every send, the title and onDestroy call methods on this device.
        nowDevice = (DeviceInfoCache) getIntent().getSerializableExtra("device");
        initUI();
        reciverBand();
        // The thread's run executes once on its own thread; postDelayed then posts the same object
        // to the main handler, so every later poll runs on the UI thread every 3000 ms until
        // onDestroy clears the handler.
        new Thread() {
            public void run() {
                handler.sendEmptyMessage(222);
                handler.postDelayed(this, 3000);
            }
        }.start();
    }

    /**
     * Inflates the four pages, collects each page's views and wires every listener; the later
     * lookups depend on the four views inflated first.
     */
    private void initUI() {
        m_view1 = View.inflate(this, R.layout.show_view1, null);
        m_view2 = View.inflate(this, R.layout.show_view2, null);
        m_view3 = View.inflate(this, R.layout.show_view3, null);
        m_view4 = View.inflate(this, R.layout.show_view4, null);
        views = new ArrayList<>();
        views.add(m_view1);
        views.add(m_view2);
        views.add(m_view3);
        views.add(m_view4);
        m_show_pager = findViewById(R.id.show_pager);
        // Page order here (switch, light, infrared, curtain) is the index used by onClick and
        // onPageSelected.
        m_show_pager.setAdapter(new MyPagerAdapter(views));
        m_show_pager.setOnPageChangeListener(this);
        m_show_pager.setNoScroll(true);
        findViewById(R.id.tvDelete).setOnClickListener(this);
        m_tvName = findViewById(R.id.tvName);
        m_titleName = findViewById(R.id.titleName);
        m_rlmb = findViewById(R.id.rl_mb);
        m_rb_kg = findViewById(R.id.rb_kg);
        m_rb_dg = findViewById(R.id.rb_dg);
        m_rb_hw = findViewById(R.id.rb_hw);
        m_rb_cl = findViewById(R.id.rb_cl);
        m_Address = findViewById(R.id.Address);
        findViewById(R.id.tv_tc).setOnClickListener(this);
        m_rb_kg.setOnClickListener(this);
        m_rb_dg.setOnClickListener(this);
        m_rb_hw.setOnClickListener(this);
        m_rb_cl.setOnClickListener(this);
        m_tvWen = m_view1.findViewById(R.id.tvWen);
        m_tvShi = m_view1.findViewById(R.id.tvShi);
        m_tvGuang = m_view1.findViewById(R.id.tvGuang);
        m_tgbtn = m_view1.findViewById(R.id.mTogBtn);
        m_btn_kg = m_view1.findViewById(R.id.btn_kg);
        m_btn_kg.setOnClickListener(this);

        m_tvNowValue = m_view2.findViewById(R.id.tvNowValue);
        m_tvR = m_view2.findViewById(R.id.tv_R);
        m_tvG = m_view2.findViewById(R.id.tv_G);
        m_tvB = m_view2.findViewById(R.id.tv_B);
        m_seekBar = m_view2.findViewById(R.id.seekBar);
        m_Color = m_view2.findViewById(R.id.rl_Color);

        // The picker needs the container's width, which is 0 before layout, so it is built in a
        // posted runnable after the first layout pass.
        m_Color.post(new Runnable() {
            @Override
            public void run() {
                // Square picker at 80% of the container width, for example 1000 px wide gives an
                // 800 x 800 picker.
                int viewWidth = (int) (m_Color.getWidth() * 0.8);
                int viewHeight = viewWidth;
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp1.topMargin = 20;
                colorPickerView = new ColorPickerView(ShowDemoActivity.this, viewWidth, viewHeight);
                colorPickerView.setLayoutParams(lp1);
                colorPickerView.setColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int alpha, int r, int g, int b) {
                        m_tvR.setText("" + r);
                        m_tvG.setText("" + g);
                        m_tvB.setText("" + b);
                        iRed = r;
                        iGreen = g;
                        iBlue = b;
                        // Colour frame: "aa05" + R + G + B + brightness + ten zero chars + "bb".
                        // For r=255, g=16, b=5 and brightness 100 it is
                        // "aa05ff1005640000000000bb". Each field is two hex chars only while the
                        // value is 0 to 255, which keeps the frame at 24 chars.
                        String data = "aa05";
                        String sR = Integer.toHexString(iRed);
                        if (sR.length() < 2) {
                            sR = 0 + sR;
                        }
                        String sG = Integer.toHexString(iGreen);
                        if (sG.length() < 2) {
                            sG = 0 + sG;
                        }
                        String sB = Integer.toHexString(iBlue);
                        if (sB.length() < 2) {
                            sB = 0 + sB;
                        }
                        String sL = Integer.toHexString(m_seekBar.getProgress());
                        if (sL.length() < 2) {
                            sL = 0 + sL;
                        }

                        data += (sR + sG + sB + sL + "0000000000" + "bb");
                        SendData(data);
                    }
                });
                m_Color.addView(colorPickerView);


            }
        });


        m_tvJieMa = m_view3.findViewById(R.id.tvJieMa);
        m_tvZhangAi = m_view3.findViewById(R.id.tvZhangAi);
        m_tvTanCe = m_view3.findViewById(R.id.tv_TanCe);
        m_hw_logo = m_view3.findViewById(R.id.iv_hw_logo);

        m_btnZheng = m_view4.findViewById(R.id.btnZheng);
        m_btnFan = m_view4.findViewById(R.id.btnFan);
        m_btnStop = m_view4.findViewById(R.id.btnStop);
        m_sbPwm = m_view4.findViewById(R.id.seekBar);
        m_cl_bg = m_view4.findViewById(R.id.cl_bg);

        m_btnZheng.setOnClickListener(this);
        m_btnFan.setOnClickListener(this);
        m_btnStop.setOnClickListener(this);

        // Fires both on a direct touch and when btn_kg flips the toggle in onClick, so both paths
        // send the same frames.
        m_tgbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking the toggle starts the alarm display, sends the "aa00…00" frame and
                // hides rl_mb; unchecking stops the alarm, sends the frame with 01 and shows
                // rl_mb.
                if (stop) {
                    if (b) {
                        StartAlarm(true);
                        SendData("aa00000000000000000000bb");
                        m_rlmb.setVisibility(View.GONE);
                    } else {
                        StartAlarm(false);
                        SendData("aa00010000000000000001bb");
                        m_rlmb.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        m_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                m_tvNowValue.setText("" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Builds the same colour frame as the picker callback, using the last picked
                // colour and the bar's value at release, so brightness is sent once per drag
                // rather than once per step.
                String data = "aa05";
                String sR = Integer.toHexString(iRed);
                if (sR.length() < 2) {
                    sR = 0 + sR;
                }
                String sG = Integer.toHexString(iGreen);
                if (sG.length() < 2) {
                    sG = 0 + sG;
                }
                String sB = Integer.toHexString(iBlue);
                if (sB.length() < 2) {
                    sB = 0 + sB;
                }
                String sL = Integer.toHexString(seekBar.getProgress());
                if (sL.length() < 2) {
                    sL = 0 + sL;
                }
                data += (sR + sG + sB + sL + "0000000000" + "bb");
                SendData(data);
            }
        });

        // Assumes the device is online on entry; only the socket-closed broadcast changes this
        // text.
        m_tvName.setText(nowDevice.getName() + "(在线)");
        m_sbPwm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Speed is sent as progress + 50, so progress 30 gives 80, "50" in hex, and
                // dataAnalysis subtracts 50 back. The direction comes from NowDianState.
                if (!zanting) {
                    String data = "aa01";
                    data += NowDianState;
                    String pwm = Integer.toHexString(seekBar.getProgress() + 50);
                    if (pwm.length() < 2) {
                        pwm = 0 + pwm;
                    }
                    data += (pwm + "00000000000000" + "bb");
                    SendData(data);
                }
            }
        });
    }

    /**
     * Unchecks all three motor buttons so that the caller can check exactly one.
     */
    private void newRbtype() {
        m_btnZheng.setChecked(false);
        m_btnFan.setChecked(false);
        m_btnStop.setChecked(false);
    }

    /**
     * Each action listed here is handled in mBroadcastReceiver; the receiver is unregistered in
     * onDestroy.
     */
    private void reciverBand() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("SOCKET_ON_CONNECTED");
        myIntentFilter.addAction("SOCKET_ON_COLSED");
        myIntentFilter.addAction("BROADCAST_RECVPIPE_STRING_WAN");
        myIntentFilter.addAction("BROADCAST_RECVPIPE_STRING_LAN");
        myIntentFilter.addAction("BROADCAST_RECVPIPE_BYTE_WAN");
        myIntentFilter.addAction("BROADCAST_RECVPIPE_BYTE_LAN");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvDelete:
                finish();
                break;
            case R.id.rb_kg:
                // Each tab moves the pager only when it is not already on that page;
                // onPageSelected then sets the title and checks the tab.
                if (m_show_pager.getCurrentItem() != 0)
                    m_show_pager.setCurrentItem(0);
                break;
            case R.id.rb_dg:
                if (m_show_pager.getCurrentItem() != 1)
                    m_show_pager.setCurrentItem(1);
                break;
            case R.id.rb_hw:
                if (m_show_pager.getCurrentItem() != 2)
                    m_show_pager.setCurrentItem(2);
                break;
            case R.id.rb_cl:
                if (m_show_pager.getCurrentItem() != 3)
                    m_show_pager.setCurrentItem(3);
                break;
            case R.id.btnZheng:
                newRbtype();
                m_btnZheng.setChecked(true);
                m_cl_bg.setImageResource(R.drawable.cl_bg_off);
                // Cleared so that later releases of the speed bar send speed frames in this
                // direction.
                zanting = false;
                // "aa01" + direction byte (00 here) + speed + zero padding + "bb". The direction
                // is fixed by the button, not taken from the last report, and is kept for later
                // speed changes.
                NowDianState = "00";
                String data = "aa0100";
                String pwm = Integer.toHexString(m_sbPwm.getProgress() + 50);
                if (pwm.length() < 2) {
                    pwm = 0 + pwm;
                }
                data += (pwm + "00000000000000" + "bb");
                SendData(data);
                break;
            case R.id.btnFan:
                newRbtype();
                m_btnFan.setChecked(true);
                // Same frame layout as the forward button with direction "01": for speed progress
                // 0 it sends "aa0101320000000000000000bb" minus the extra zeros, that is "aa0101"
                // + "32" + fourteen zeros + "bb".
                zanting = false;
                NowDianState = "01";
                m_cl_bg.setImageResource(R.drawable.cl_bg_on);
                String data1 = "aa0101";
                String pwm1 = Integer.toHexString(m_sbPwm.getProgress() + 50);
                if (pwm1.length() < 2) {
                    pwm1 = 0 + pwm1;
                }
                data1 += (pwm1 + "00000000000000" + "bb");
                SendData(data1);
                break;
            case R.id.btnStop:
                newRbtype();
                m_btnStop.setChecked(true);
                // Stop sends direction "02" with speed "00" and leaves NowDianState as it was, so
                // the last direction is kept if a type-01 report arrives later.
                zanting = true;
                String data2 = "aa0102";
                String pwm2 = "00";

                data2 += (pwm2 + "00000000000000" + "bb");
                SendData(data2);
                break;
            // Flips the toggle; the toggle's own listener then sends the frame, so this button
            // never sends directly.
            case R.id.btn_kg:
                if (m_tgbtn.isChecked()) {
                    m_tgbtn.setChecked(false);
                } else {
                    m_tgbtn.setChecked(true);
                }
                break;
            case R.id.tv_tc:
                // Opens the control screen for the same device object.
                Intent intent = new Intent(this, ControlDeviceActivity.class);
                intent.putExtra("device", nowDevice);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the title and the bottom tabs matched to the shown page, whether the change came from
     * a tab or from setCurrentItem.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                m_titleName.setText("电盒开关");
                m_rb_kg.setChecked(true);
                break;
            case 1:
                m_titleName.setText("灯光控制");
                m_rb_dg.setChecked(true);
                break;
            case 2:
                m_titleName.setText("红外检测");
                m_rb_hw.setChecked(true);
                break;
            case 3:
                m_titleName.setText("窗帘控制");
                m_rb_cl.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Any running blink is removed first, so repeated alarm-on calls never stack two loops. Alarm
     * on shows the obstacle text and logo and starts blinking; alarm off stops the loop and hides
     * the logo.
     */
    private void StartAlarm(boolean isAlarm) {
        if (isAlarm) {
            handler.removeCallbacks(startRun);
            m_tvZhangAi.setText("有障碍物！");
            m_tvZhangAi.setTextColor(0xff0af8a7);
            m_tvTanCe.setTextColor(0xff0af8a7);
            m_hw_logo.setVisibility(View.VISIBLE);
            handler.post(startRun);
        } else {
            handler.removeCallbacks(startRun);
            m_tvZhangAi.setText("无障碍物");
            m_tvZhangAi.setTextColor(0xffffffff);
            m_tvTanCe.setTextColor(0xffffffff);
            m_hw_logo.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the hex command to bytes and sends it to the device's uid; every outgoing frame in
     * this class passes through here.
     */
    private void SendData(String hexData) {
        byte[] data = BaseVolume.hexStringToBytes(hexData);
        businessOperate.sendCommmand(this, nowDevice.getUid(), data);
    }

    /**
     * Called only with a complete 24-char frame starting "cc" and ending "dd"; chars 2–4 are the
     * frame type and pick the branch.
     */
    private void dataAnalysis(String data) {
        String type = data.substring(2, 4);
        if (type.equals("00")) {
        } else if (type.equals("01")) {
            // Motor report: chars 4–6 are the direction and 6–8 the speed plus 50. For "cc01015a…"
            // the speed bar goes to 90 − 50 = 40 and NowDianState becomes "01"; a "02" (stop)
            // report changes neither.
            String state = data.substring(4, 6);
            int value = Integer.parseInt(data.substring(6, 8), 16);
            if (!state.equals("02")) {
                m_sbPwm.setProgress(value - 50);
                NowDianState = state;
            }
        } else if (type.equals("02")) {
            // Whole and fractional parts arrive as separate bytes and are joined with a dot:
            // humidity 3c,05 and temperature 19,03 show as 60.5% and 25.3.
            int shiLeft = Integer.parseInt(data.substring(4, 6),16);
            int shiRight = Integer.parseInt(data.substring(6, 8),16);
            int temperLeft = Integer.parseInt(data.substring(8, 10),16);
            int temperRight = Integer.parseInt(data.substring(10, 12),16);
            m_tvWen.setText("温度："+temperLeft+"."+temperRight+"℃");
            m_tvShi.setText(shiLeft+"."+shiRight+"%");
            // Each temperature and humidity report triggers the request whose reply is handled by
            // the type "06" branch.
            SendData("aa06000000000000000006bb");
        } else if (type.equals("03")) {
            String state = data.substring(4, 6);
            boolean isAAlarm = false;
            // State "02" turns the alarm display on; any other state turns it off.
            if (state.equalsIgnoreCase("02")) {
                isAAlarm = true;
            }
            StartAlarm(isAAlarm);
        } else if (type.equals("04")) {
            // Chars 6–16 hold five bytes; each one that is not "00" is passed to
            // NetworkUtils.convertHexToString and the results are joined in order.
            String rData = data.substring(6, 16);
            String cData = "";
            for (int i = 0; i < 5; i++) {
                String iStr = rData.substring(i * 2, (i + 1) * 2);
                if (!iStr.equals("00"))
                    cData += NetworkUtils.convertHexToString(iStr);
            }
            m_tvJieMa.setText(cData);
        } else if (type.equals("05")) {

        } else if (type.equals("06")) {
            // A single byte shown as a whole number with the "cd" suffix, for example "64" shows
            // as 100cd.
            int value = Integer.parseInt(data.substring(4,6),16);
            m_tvGuang.setText(value+"cd");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered in onCreate, so it is released here, and the device's TCP
        // client is removed with the screen. The poll and the blink loop stop with it.
        unregisterReceiver(mBroadcastReceiver);
        handler.removeCallbacksAndMessages(null);
        SocketThreadManager.sharedInstance(this).deleteTCPClient(nowDevice.getUid());
    }
}
