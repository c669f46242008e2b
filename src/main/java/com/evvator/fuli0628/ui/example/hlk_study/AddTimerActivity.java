/*
 * Lets the user add one timer to one switch button and sends it to the device as a fixed-size
 * command frame. The screen needs the "device" and "button" extras: the button supplies the name
 * shown and the id placed in the frame, and the device supplies the MAC that BusinessOperate sends
 * to. Save builds the frame from the hour and minute pickers, the on/off radio button and the
 * seven weekday boxes. The device's answer comes back as one of two broadcasts: success closes the
 * screen, and refusal keeps it open with a message.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evvator.fuli0628.R;
import com.evvator.fuli0628.ui.example.hlk_study.tcp.BusinessOperate;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.ButtonInfoCache;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;

import java.util.Calendar;

/**
 * Adds one on or off timer to a button: hour, minute, action and the weekdays it repeats on.
 */
public class AddTimerActivity extends BaseActivity {
    /**
     * Actions of the broadcasts that report the device's answer to an add command; the receiver
     * below listens for both.
     */
    public static final String REQUEST_DATA_BY_ADD_TIME_SUCCESS = "REQUEST_DATA_BY_ADD_TIME_SUCCESS";
    public static final String REQUEST_DATA_BY_ADD_TIME_ERROR = "REQUEST_DATA_BY_ADD_TIME_ERROR";
    /**
     * Both extras are read in onCreate, and the button's name is used at once, so a caller must
     * pass "device" and "button".
     */
    private DeviceInfoCache NowDevice;
    private ButtonInfoCache NowButton;
    private NumberPicker m_npHour, m_npMinute;
    private RadioButton m_rbOpen;
    // The action of the last frame sent, so a refusal names the list that is full.
    private boolean blOpen = true;
    /**
     * Index 0 is Monday and index 6 is Sunday; the save handler turns each index into a bit of the
     * week byte.
     */
    private CheckBox[] m_cbWeek = new CheckBox[7];
    /**
     * Sends the frame over the device's connection; the reply arrives later as a broadcast, not as
     * a return value.
     */
    private BusinessOperate businessOperate = new BusinessOperate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtimer);
        NowDevice = (DeviceInfoCache) getIntent().getSerializableExtra("device");
        NowButton = (ButtonInfoCache) getIntent().getSerializableExtra("button");
        findViewById(R.id.tvBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvBtnName)).setText(getResources().getString(R.string.an_niu) + NowButton.getName());
        // Both pickers start at the phone's current time, for example 14 and 05 when the screen
        // opens at 14:05.
        Calendar c = Calendar.getInstance();
        m_npHour = findViewById(R.id.Sshi);
        m_npHour.setMinValue(0);
        m_npHour.setMaxValue(23);
        m_npHour.setValue(c.get(Calendar.HOUR_OF_DAY));
        m_npMinute = findViewById(R.id.Sfen);
        m_npMinute.setMinValue(0);
        m_npMinute.setMaxValue(59);
        m_npMinute.setValue(c.get(Calendar.MINUTE));
        m_rbOpen = findViewById(R.id.rb1);
        // Monday to Sunday.
        m_cbWeek[0] = findViewById(R.id.Yi);
        m_cbWeek[1] = findViewById(R.id.Er);
        m_cbWeek[2] = findViewById(R.id.San);
        m_cbWeek[3] = findViewById(R.id.Si);
        m_cbWeek[4] = findViewById(R.id.Wu);
        m_cbWeek[5] = findViewById(R.id.Liu);
        m_cbWeek[6] = findViewById(R.id.Ri);
        findViewById(R.id.tvSave).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Week bit string as Utils.byte2bits gives it (first char = most significant bit):
                // Monday..Sunday = bits 1..7 and bit 0 unused, the same numbering as
                // ControlDeviceActivity's weekday (Monday=1..Sunday=7).
                char[] week = "00000000".toCharArray();
                // Set by any ticked box, so the empty-week check needs no second pass.
                boolean hasDay = false;
                for (int i = 0; i < 7; i++) {
                    if (m_cbWeek[i].isChecked()) {
                        // Monday (i=0) writes char 6 and Sunday (i=6) writes char 0. Ticking both
                        // gives "10000010", which bit2byte turns into 0x82.
                        week[7 - (i + 1)] = '1';
                        hasDay = true;
                    }
                }
                // A week byte of 0 marks an empty slot on the module, so nothing is sent.
                if (!hasDay) {
                    Toast.makeText(AddTimerActivity.this, "请选择星期", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Twenty bytes, with 0xAA first and 0xBB last. The bytes that follow set byte 1
                // (command), byte 2 (button), byte 3 (hour), byte 4 (minute) and byte 5 (week),
                // and the rest stay zero.
                byte[] frame = {(byte) 0xAA, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xBB};
                // Stored before sending so the error broadcast, which arrives later, can tell
                // which action was refused.
                blOpen = m_rbOpen.isChecked();
                if (blOpen) {
                    frame[1] = 0x21;
                } else {
                    frame[1] = 0x23;
                }
                // The cast keeps only the low 8 bits of the id.
                frame[2] = (byte) NowButton.getId();
                // Hour 0..23 and minute 0..59, as the picker ranges allow, so each fits in one
                // byte unchanged.
                frame[3] = (byte) m_npHour.getValue();
                frame[4] = (byte) m_npMinute.getValue();
                frame[5] = Utils.bit2byte(new String(week));
                // Logs the whole frame as lower-case hex. The Monday-and-Sunday example at 14:05
                // for an on timer gives "aa21" + button + "0e0582" followed by zeros and "bb".
                Log.e("AddTimerActivity", "添加定时：" + BaseVolume.bytesToHexString(frame));
                businessOperate.sendCommmand(AddTimerActivity.this, NowDevice.getUid(), frame);
            }
        });
        // Only these two actions reach the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(REQUEST_DATA_BY_ADD_TIME_SUCCESS);
        intentFilter.addAction(REQUEST_DATA_BY_ADD_TIME_ERROR);
        // Registered here and unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Created with the activity, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On success the toast is shown and the screen closes, returning to the screen that
            // opened it.
            if (action.equals(REQUEST_DATA_BY_ADD_TIME_SUCCESS)) {
                Toast.makeText(AddTimerActivity.this, getResources().getString(R.string.tian_jia_success), Toast.LENGTH_SHORT).show();
                finish();
            } else if (action.equals(REQUEST_DATA_BY_ADD_TIME_ERROR)) {
                // The module refuses a timer when all of the button's slots for that action are
                // taken; the screen stays so another choice can be made.
                if (blOpen) {
                    Toast.makeText(AddTimerActivity.this, getResources().getString(R.string.ding_kai_man), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddTimerActivity.this, getResources().getString(R.string.ding_guan_man), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it, the receiver would stay registered
        // after the screen is gone.
        unregisterReceiver(broadcastReceiver);
    }
}
