/*
 * Lets the user pick one button of a device, read its mode from the device, and change the mode,
 * its delay value or its timers by sending byte frames through BusinessOperate. Replies come back
 * as broadcasts, which the receiver turns into screen state. The fields NowButton, type, blIsQuery
 * and timerList are shared by the click handlers, the popups and the receiver. The order is query,
 * reply, then any follow-up query: a mode reply can start a delay query or a timer query, and the
 * timer replies fill timerList before the list view is given an adapter.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvator.fuli0628.R;
import com.evvator.fuli0628.ui.example.hlk_study.AreaAddWindow.PeriodListener;
import com.evvator.fuli0628.ui.example.hlk_study.tcp.BusinessOperate;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.ButtonInfoCache;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.ButtonInfoDao;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.ButtonTimerInfoCache;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class SetValueActivity extends BaseActivity {
    /**
     * Broadcast actions the receiver is registered for in onCreate; each reply carries its bytes
     * in the "data" extra, and the two timer actions also read a boolean "action" extra.
     */
    public static final String REQUEST_DATA_BY_MODE = "REQUEST_DATA_BY_MODE";
    public static final String REQUEST_DATA_BY_DIAN_VALUE = "REQUEST_DATA_BY_DIAN_VALUE";
    public static final String REQUEST_DATA_BY_SET_MODE = "REQUEST_DATA_BY_SET_MODE";
    public static final String REQUEST_DATA_BY_SET_MODE_DIAN = "REQUEST_DATA_BY_SET_MODE_DIAN";
    public static final String REQUEST_DATA_BY_TIMER_OPEN = "REQUEST_DATA_BY_TIMER_OPEN";
    public static final String REQUEST_DATA_BY_TIMER_CLOSE = "REQUEST_DATA_BY_TIMER_CLOSE";
    public static final String REQUEST_DATA_BY_TIMER_UPDATE = "REQUEST_DATA_BY_TIMER_UPDATE";
    private LinearLayout m_llParent, m_llDingShi;
    private RelativeLayout m_rlBtnName, m_rlMode, m_rlDianDong;
    private ListView m_lvButton, m_lvTimer;
    private TextView m_tvBtnName, m_tvMode, m_tvDianValue, m_tvTitleName;
    private PopupWindow m_pwButtonSelect;
    private PopupWindow m_popupWindowMode;
    /**
     * Buttons of the current device, loaded once in onCreate; the button popup and the first
     * selection both index into it.
     */
    private ArrayList<ButtonInfoCache> buttonList = new ArrayList<>();
    private DeviceInfoCache NowDevice;
    /**
     * Timer chosen by a long click in the timer list; the delete dialog reads it when its positive
     * button is pressed.
     */
    private ButtonTimerInfoCache NowButtonTimer = null;
    /**
     * Currently selected button; its id is written into outgoing frames and compared with byte 2
     * of incoming replies.
     */
    private ButtonInfoCache NowButton;
    private BusinessOperate businessOperate = new BusinessOperate();
    private View popupWindowButton, popupWindowViewMode;
    /**
     * Mode shown on screen: 0, 1 or 2 once chosen or read back, and -1 until then; tvCommit treats
     * every value other than 1 and 2 the same way.
     */
    private int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setvalue);
        // The device arrives as a Serializable extra under "device"; every later call uses its
        // uid, so the activity needs that extra to be present.
        NowDevice = (DeviceInfoCache) getIntent().getSerializableExtra("device");
        ButtonInfoDao dao = new ButtonInfoDao(SetValueActivity.this);
        // The DAO is opened only to load this device's buttons and is closed straight after.
        buttonList = dao.queryAllDevice(NowDevice.getUid());
        dao.closeDb();
        findViewById(R.id.tvBack).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tvAddTimer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               // Passes the current device and button on, so the new timer belongs to whichever
               // button is selected when this is tapped.
               startActivity(new Intent(SetValueActivity.this,AddTimerActivity.class).putExtra("device",NowDevice).putExtra("button",NowButton));
            }
        });
        findViewById(R.id.header_title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title opens the button chooser.
                selectButton();
            }
        });

        findViewById(R.id.tvCha).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same all-zero query frame as in onCreate, sent again on demand. The flag is set
                // again so the mode reply is shown.
                blIsQuery = true;
                byte[] frame = {(byte) 0xAA, 0x1A, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xBB};
                businessOperate.sendCommmand(SetValueActivity.this, NowDevice.getUid(), frame);
            }
        });
        findViewById(R.id.tvCommit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the plain query frame and overwrites only bytes 1 to 4, so every
                // other byte stays as in the query frame.
                byte[] frame = {(byte) 0xAA, 0x1A, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xBB};
                if (type == 1) {
                    String value = m_tvDianValue.getText().toString();
                    // Takes the digits before the R.string.sMiao suffix; setValue and the delay
                    // reply both append that suffix, so the text always has it. A value such as
                    // 200 casts to the byte -56, which keeps the same eight bits.
                    byte seconds = (byte) Integer.parseInt(value.substring(0, value.indexOf(getResources().getString(R.string.sMiao))));
                    frame[1] = 0x13;
                    // The button id is cut to one byte, so only its low eight bits are sent.
                    frame[2] = (byte) NowButton.getId();
                    frame[3] = seconds;
                    frame[4] = 1;
                } else if (type == 2) {
                    frame[1] = 0x26;
                    frame[2] = (byte) NowButton.getId();
                    frame[3] = 2;
                } else {
                    frame[1] = 0x26;
                    frame[2] = (byte) NowButton.getId();
                    frame[3] = 3;
                }
                businessOperate.sendCommmand(SetValueActivity.this, NowDevice.getUid(), frame);
            }
        });
        // Must run before the title and name are set below, because initUI assigns m_tvTitleName
        // and m_tvBtnName.
        initUI();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(REQUEST_DATA_BY_MODE);
        intentFilter.addAction(REQUEST_DATA_BY_DIAN_VALUE);
        intentFilter.addAction(REQUEST_DATA_BY_SET_MODE);
        intentFilter.addAction(REQUEST_DATA_BY_SET_MODE_DIAN);
        intentFilter.addAction(REQUEST_DATA_BY_TIMER_OPEN);
        intentFilter.addAction(REQUEST_DATA_BY_TIMER_CLOSE);
        intentFilter.addAction(REQUEST_DATA_BY_TIMER_UPDATE);
        // The receiver is registered before the first query goes out, so the reply already has a
        // listener.
        registerReceiver(broadcastReceiver, intentFilter);
        // The first button is selected by default; an empty list makes get(0) throw and the
        // activity fails to start.
        NowButton = buttonList.get(0);
        m_tvTitleName.setText(getResources().getString(R.string.an_niu) + NowButton.getName());
        m_tvBtnName.setText(NowButton.getName());
        byte[] frame = {(byte) 0xAA, 0x1A, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xBB};
        // First mode query; blIsQuery starts true, so its REQUEST_DATA_BY_MODE reply is the one
        // the receiver handles.
        businessOperate.sendCommmand(SetValueActivity.this, NowDevice.getUid(), frame);
    }

    /**
     * Shared by the four border views of the mode popup, so a tap outside the choices closes it;
     * it does nothing if the popup is not showing.
     */
    private View.OnClickListener hidePop = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (m_popupWindowMode != null && m_popupWindowMode.isShowing()) {
                m_popupWindowMode.dismiss();
            }
        }
    };

    /**
     * Binds the views and wires the rows that open the rename, mode and delay editors, plus the
     * long click that deletes a timer.
     */
    private void initUI() {
        m_llParent = findViewById(R.id.llParent);
        m_tvTitleName = findViewById(R.id.header_title);
        m_tvBtnName = findViewById(R.id.tvName);
        m_tvMode = findViewById(R.id.tvMode);
        m_tvDianValue = findViewById(R.id.tvDianValue);
        m_rlBtnName = findViewById(R.id.rlName);
        m_rlMode = findViewById(R.id.rlMode);
        m_rlDianDong = findViewById(R.id.rlDianDong);
        m_llDingShi = findViewById(R.id.llDingShi);
        m_lvTimer = findViewById(R.id.lvTimer);
        m_rlBtnName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // While the name still reads "--" the rename dialog is not opened.
                if (!m_tvBtnName.getText().toString().equals("--")) {
                    setValue(1, getResources().getString(R.string.chong_ming), m_tvBtnName.getText().toString());
                }
            }
        });
        m_rlMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showModeSelect();
            }
        });
        m_rlDianDong.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = m_tvDianValue.getText().toString();
                // Strips the suffix so the editor opens with the bare number, which setValue then
                // checks.
                value = value.substring(0, value.indexOf(getResources().getString(R.string.sMiao)));
                setValue(3, getResources().getString(R.string.dian_dong_shi), value);
            }
        });
        m_lvTimer.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes timerList directly, which holds because the timer
                // adapter is built from that same list.
                NowButtonTimer = timerList.get(position);
                DeleteTimerDialog();
                return true;
            }
        });
    }

    /**
     * Asks for confirmation, then sends one frame describing NowButtonTimer; the receiver later
     * rebuilds the list from the device's replies.
     */
    private void DeleteTimerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SetValueActivity.this);
        builder.setMessage(getResources().getString(R.string.que_ding_shan_ding));
        builder.setTitle(getResources().getString(R.string.xi_tong));
        builder.setPositiveButton(getResources().getString(R.string.que_ding), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Bytes 1 to 6 are overwritten below; the rest keep the 0x01 fill and the 0xAA and
                // 0xBB ends.
                byte[] frame = {(byte) 0xAA, 0x0F, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, 0x01, (byte) 0xBB};
                // The flag comes from the "action" extra of the reply that created this timer, so
                // which of the two values is sent depends on that reply.
                if (NowButtonTimer.isBlAction()) {
                    frame[1] = 0x28;
                } else {
                    frame[1] = 0x2A;
                }
                frame[2] = (byte) NowButton.getId();
                // Hour and minute were stored as decimal strings of ints by the receiver, so
                // parsing them back gives the same numbers.
                frame[3] = (byte) Integer.parseInt(NowButtonTimer.getStrHour());
                frame[4] = (byte) Integer.parseInt(NowButtonTimer.getStrMinute());
                frame[5] = Utils.bit2byte(NowButtonTimer.getStrWeek());
                // The zero-based slot number set in the receiver, for example 1 for the second
                // slot.
                frame[6] = (byte) NowButtonTimer.getNumber();
                businessOperate.sendCommmand(SetValueActivity.this, NowDevice.getUid(), frame);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.qu_xiao), null);
        builder.show();
    }

    /**
     * Opens the text editor dialog; this type parameter hides the field of the same name, with 1
     * meaning rename and 3 meaning delay, and the dialog applies the result only if it passes the
     * checks below.
     */
    private void setValue(final int type, final String title, final String str) {
        AreaAddWindow areaAddDialog = new AreaAddWindow(SetValueActivity.this, R.style.Dialogstyle, title, new PeriodListener() {
            @Override
            public void refreshListener(String newValue) {
                // An empty answer is refused with a toast for both kinds of edit.
                if (newValue.equals("")) {
                    Toast.makeText(SetValueActivity.this, getResources().getString(R.string.zhi_bu_neng), Toast.LENGTH_SHORT).show();
                } else {
                    if (type == 1) {
                        m_tvBtnName.setText(newValue);
                        m_tvTitleName.setText(getResources().getString(R.string.an_niu) + newValue);
                        ButtonInfoDao dao = new ButtonInfoDao(SetValueActivity.this);
                        // The cached button is renamed in place, saved through the DAO, then
                        // broadcast under "UPDATE_BUTTON_NAME" so other screens can pick up the
                        // new name.
                        NowButton.setName(newValue);
                        dao.updateData(NowButton);
                        dao.closeDb();
                        sendBroadcast(new Intent("UPDATE_BUTTON_NAME").putExtra("button", NowButton));
                    } else if (type == 3) {
                        // The delay is sent as a single byte, so only whole numbers 0..255 are taken;
                        // anything else is refused.
                        if (!newValue.matches("\\d{1,3}") || Integer.parseInt(newValue) > 255) {
                            Toast.makeText(SetValueActivity.this, getResources().getString(R.string.qing_shu_zhi), Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the label changes here; the value reaches the device when
                            // tvCommit is pressed with type 1.
                            m_tvDianValue.setText(newValue + getResources().getString(R.string.sMiao));
                        }

                    }
                }
            }
        }, str);
        areaAddDialog.show();
    }

    /**
     * Shows a full-screen list of buttons; choosing one makes it current and starts a new mode
     * query for it.
     */
    private void selectButton() {
        if (popupWindowButton == null) {
            // The view and its list are inflated once and reused on later calls.
            popupWindowButton = LayoutInflater.from(this).inflate(R.layout.popup_window_wifi, null);
            m_lvButton = popupWindowButton.findViewById(R.id.lvModer);
        }
        // The popup is also created only once and keeps wrapping the same view.
        if (m_pwButtonSelect == null)
            m_pwButtonSelect = new PopupWindow(popupWindowButton, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        ((TextView) popupWindowButton.findViewById(R.id.titles)).setText(getResources().getString(R.string.xuan_ze_an));
        // The five close listeners are attached again on every call; each one just dismisses the
        // popup.
        popupWindowButton.findViewById(R.id.imgDis).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_pwButtonSelect.dismiss();
            }
        });
        popupWindowButton.findViewById(R.id.vTop).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_pwButtonSelect.dismiss();
            }
        });
        popupWindowButton.findViewById(R.id.vBottom).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_pwButtonSelect.dismiss();
            }
        });
        popupWindowButton.findViewById(R.id.vLeft).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_pwButtonSelect.dismiss();
            }
        });
        popupWindowButton.findViewById(R.id.vRight).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m_pwButtonSelect.dismiss();
            }
        });
        // A new adapter is built on each opening, over the same buttonList.
        ButtonListAdapter adapter = new ButtonListAdapter(this, buttonList);
        m_lvButton.setAdapter(adapter);
        m_lvButton.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Switching button makes every later frame and reply check use the new id.
                NowButton = buttonList.get(position);
                m_tvTitleName.setText(getResources().getString(R.string.an_niu) + NowButton.getName());
                m_tvBtnName.setText(NowButton.getName());
                m_pwButtonSelect.dismiss();

                // The flag is set again so the reply to this query is handled rather than dropped.
                blIsQuery = true;
                byte[] frame = {(byte) 0xAA, 0x1A, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xBB};
                businessOperate.sendCommmand(SetValueActivity.this, NowDevice.getUid(), frame);
            }
        });
        m_pwButtonSelect.setFocusable(true);
        m_pwButtonSelect.showAtLocation(m_llParent, Gravity.CENTER, 0, 0);
    }

    private void showModeSelect() {
        // The choice handlers are attached only when the view is first built.
        if (popupWindowViewMode == null) {
            popupWindowViewMode = LayoutInflater.from(this).inflate(R.layout.popupwindo_button_mode, null);
            popupWindowViewMode.findViewById(R.id.vLeft).setOnClickListener(hidePop);
            popupWindowViewMode.findViewById(R.id.vRight).setOnClickListener(hidePop);
            popupWindowViewMode.findViewById(R.id.vTop).setOnClickListener(hidePop);
            popupWindowViewMode.findViewById(R.id.vBottom).setOnClickListener(hidePop);
            popupWindowViewMode.findViewById(R.id.tvMoRen).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_tvMode.setText(getResources().getString(R.string.mo_ren));
                    // Default mode hides both the delay row and the timer block and sends nothing
                    // until tvCommit is pressed.
                    type = 0;
                    m_rlDianDong.setVisibility(View.GONE);
                    m_llDingShi.setVisibility(View.GONE);
                    m_popupWindowMode.dismiss();
                }
            });
            popupWindowViewMode.findViewById(R.id.tvDianDong).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_tvMode.setText(getResources().getString(R.string.dian_dong));
                    type = 1;
                    m_rlDianDong.setVisibility(View.VISIBLE);
                    m_llDingShi.setVisibility(View.GONE);
                    m_popupWindowMode.dismiss();

                    // Asks the device for the stored delay; the REQUEST_DATA_BY_DIAN_VALUE reply
                    // fills m_tvDianValue.
                    blIsQuery = true;
                    byte[] frame = {(byte) 0xAA, 0x15, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xBB};
                    businessOperate.sendCommmand(SetValueActivity.this, NowDevice.getUid(), frame);
                }
            });
            popupWindowViewMode.findViewById(R.id.tvDingShi).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_tvMode.setText(getResources().getString(R.string.ding_shi));
                    // Timer mode shows the timer block and, below, asks the device for this
                    // button's timers.
                    type = 2;
                    m_rlDianDong.setVisibility(View.GONE);
                    m_llDingShi.setVisibility(View.VISIBLE);
                    m_popupWindowMode.dismiss();

                    blIsQuery = true;
                    // Empties the old timers before the query so the replies build a new list. The
                    // list view lets go of the adapter showing them until the replies set a new one.
                    timerList.clear();
                    m_lvTimer.setAdapter(null);
                    byte[] frame = {(byte) 0xAA, 0x2D, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xBB};
                    // Byte 2 carries the button id so the timer replies can be matched by
                    // comparing b[2].
                    frame[2] = (byte) NowButton.getId();
                    businessOperate.sendCommmand(SetValueActivity.this, NowDevice.getUid(), frame);
                }
            });

        }
        // Built once and reused, so the same popup is shown on later calls.
        if (m_popupWindowMode == null)
            m_popupWindowMode = new PopupWindow(popupWindowViewMode, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        m_popupWindowMode.setFocusable(true);
        m_popupWindowMode.showAtLocation(m_llParent, Gravity.CENTER, 0, 0);
    }

    /**
     * Handles every reply action on the main thread and updates the views and shared fields for
     * the selected button only.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("LongLogTag")
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            byte[] b;
            if (action.equals(REQUEST_DATA_BY_MODE)) {
                // The mode reply is taken only while blIsQuery is set and the flag is cleared at
                // once, so only the first reply after a query changes the screen.
                if (blIsQuery) {
                    blIsQuery = false;
                    b = intent.getByteArrayExtra("data");
                    // The mode of each button sits at offset id plus 2; for button id 3 that is
                    // b[5]. A shorter or null array is ignored.
                    if (!hasIndex(b, NowButton.getId() + 2)) {
                        return;
                    }
                    // Mode 1 shows the delay row and chains a delay query, setting the flag again
                    // so that reply is handled too.
                    if (b[NowButton.getId() + 2] == 1) {
                        m_rlDianDong.setVisibility(View.VISIBLE);
                        m_llDingShi.setVisibility(View.GONE);
                        m_tvMode.setText(getResources().getString(R.string.dian_dong));
                        type = 1;
                        blIsQuery = true;
                        byte[] frame = {(byte) 0xAA, 0x15, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xBB};
                        businessOperate.sendCommmand(SetValueActivity.this, NowDevice.getUid(), frame);
                    } else if (b[NowButton.getId() + 2] == 2) {
                        m_rlDianDong.setVisibility(View.GONE);
                        m_llDingShi.setVisibility(View.VISIBLE);
                        m_tvMode.setText(getResources().getString(R.string.ding_shi));
                        type = 2;
                        // Sets the flag again and empties timerList before asking for timers, so
                        // the new entries do not add to an old list; the list view lets go of the
                        // adapter showing the old ones.
                        blIsQuery = true;
                        timerList.clear();
                        m_lvTimer.setAdapter(null);
                        Log.e("SetValueActivity", "开始查询定时");
                        byte[] frame = {(byte) 0xAA, 0x2D, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xBB};
                        frame[2] = (byte) NowButton.getId();
                        businessOperate.sendCommmand(SetValueActivity.this, NowDevice.getUid(), frame);
                    } else {
                        m_rlDianDong.setVisibility(View.GONE);
                        m_llDingShi.setVisibility(View.GONE);
                        m_tvMode.setText(getResources().getString(R.string.mo_ren));
                        type = 0;
                    }
                }

            } else if (action.equals(REQUEST_DATA_BY_DIAN_VALUE)) {
                if (blIsQuery) {
                    blIsQuery = false;
                    b = intent.getByteArrayExtra("data");
                    if (!hasIndex(b, NowButton.getId() + 2)) {
                        return;
                    }
                    // Read unsigned: the seconds go out as one byte holding 0..255.
                    int value = b[NowButton.getId() + 2] & 0xFF;
                    m_tvDianValue.setText(value + getResources().getString(R.string.sMiao));
                }
            } else if (action.equals(REQUEST_DATA_BY_SET_MODE)) {
                // Not gated by blIsQuery: every set-mode reply for the selected button shows a
                // toast.
                String str = getResources().getString(R.string.an_niu);
                b = intent.getByteArrayExtra("data");
                if (!hasIndex(b, 3)) {
                    return;
                }
                if (NowButton.getId() == b[2]) {
                    str += NowButton.getName();
                    // Values 2 and 3 match byte 3 of the frames tvCommit sends for type 2 and for
                    // the else branch.
                    if (b[3] == 2) {
                        Toast.makeText(SetValueActivity.this, str + getResources().getString(R.string.she_zhi_ding), Toast.LENGTH_SHORT).show();
                    } else if (b[3] == 3) {
                        Toast.makeText(SetValueActivity.this, str + getResources().getString(R.string.she_zhi_mo), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (action.equals(REQUEST_DATA_BY_SET_MODE_DIAN)) {
                // Also not gated by blIsQuery; the toast appears only when b[2] matches the
                // selected button.
                String str = getResources().getString(R.string.an_niu);
                b = intent.getByteArrayExtra("data");
                if (!hasIndex(b, 2)) {
                    return;
                }
                str += NowButton.getName();
                if (NowButton.getId() == b[2]) {
                    Toast.makeText(SetValueActivity.this, str + getResources().getString(R.string.she_zhi_dian), Toast.LENGTH_SHORT).show();
                }
            } else if (action.equals(REQUEST_DATA_BY_TIMER_OPEN)) {
                // Open-timer replies add entries but neither clear the flag nor set an adapter, so
                // several can arrive and the list is shown only when the close reply arrives.
                if (blIsQuery) {
                    b = intent.getByteArrayExtra("data");
                    // Needs index 17, the week byte of the last slot (5 * 3 + 2), before any slot
                    // is read.
                    if (!hasIndex(b, 5 * 3 + 2)) {
                        return;
                    }
                    if (NowButton.getId() == b[2]) {
                        boolean blAction = intent.getBooleanExtra("action", false);
                        // Slots 1 to 5 each use three bytes: hour at 3i, minute at 3i+1 and week
                        // at 3i+2; for i = 2 these are b[6], b[7] and b[8].
                        for (int i = 1; i < 6; i++) {
                            // A zero week byte marks an empty slot, which is skipped.
                            if (b[i * 3 + 2] != 0) {
                                ButtonTimerInfoCache btnTimer = new ButtonTimerInfoCache();
                                btnTimer.setBlAction(blAction);
                                // Hour and minute are read as signed bytes and stored as decimal
                                // text.
                                int hour = b[i * 3];
                                int minute = b[i * 3 + 1];
                                String week = Utils.byte2bits(b[i * 3 + 2]);
                                btnTimer.setStrHour(hour + "");
                                btnTimer.setStrMinute(minute + "");
                                btnTimer.setStrWeek(week + "");
                                // The slot number is stored zero-based: slot i = 1 becomes 0. The
                                // delete frame sends it back unchanged in frame[6].
                                btnTimer.setNumber(i - 1);
                                timerList.add(btnTimer);
                            }

                        }
                    }
                }

            } else if (action.equals(REQUEST_DATA_BY_TIMER_CLOSE)) {
                // The close reply is the last one taken for a timer query: it clears the flag,
                // adds its own slots and then shows the whole list.
                if (blIsQuery) {
                    blIsQuery = false;
                    b = intent.getByteArrayExtra("data");
                    if (!hasIndex(b, 5 * 3 + 2)) {
                        return;
                    }
                    if (NowButton.getId() == b[2]) {
                        boolean blAction = intent.getBooleanExtra("action", false);
                        for (int i = 1; i < 6; i++) {
                            if (b[i * 3 + 2] != 0) {
                                ButtonTimerInfoCache btnTimer = new ButtonTimerInfoCache();
                                btnTimer.setBlAction(blAction);
                                int hour = b[i * 3];
                                int minute = b[i * 3 + 1];
                                String hex = Utils.bytesToHex(b);
                                Log.e("REQUEST_DATA_BY_TIMER_CLOSE", "当前数据：" + hex + "星期：" + hex.substring(16, 18));
                                String week = Utils.byte2bits(b[i * 3 + 2]);
                                btnTimer.setStrHour(hour + "");
                                btnTimer.setStrMinute(minute + "");
                                btnTimer.setStrWeek(week + "");
                                btnTimer.setNumber(i - 1);
                                timerList.add(btnTimer);
                            }
                        }
                        // The adapter wraps timerList itself, so entries from the earlier open
                        // replies appear together with these.
                        ButtonTimingAdapter btnTimingAdapter = new ButtonTimingAdapter(timerList, SetValueActivity.this);
                        m_lvTimer.setAdapter(btnTimingAdapter);
                    }
                }

            } else if (action.equals(REQUEST_DATA_BY_TIMER_UPDATE)) {
                // Not gated by blIsQuery; any update reply for the selected button starts a new
                // timer query.
                b = intent.getByteArrayExtra("data");
                if (!hasIndex(b, 2)) {
                    return;
                }
                // A timer change for the selected button starts a fresh timer query. The list is
                // cleared first so it is rebuilt rather than extended, and the list view lets go of
                // the adapter showing it until the replies set a new one.
                if (NowButton.getId() == b[2]) {

                    blIsQuery = true;
                    timerList.clear();
                    m_lvTimer.setAdapter(null);
                    Log.e("SetValueActivity", "开始查询定时");
                    byte[] frame = {(byte) 0xAA, 0x2D, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xBB};
                    frame[2] = (byte) NowButton.getId();
                    businessOperate.sendCommmand(SetValueActivity.this, NowDevice.getUid(), frame);
                }
            }
        }
    };

    /**
     * Set before each query and cleared by the reply handlers, so late or unasked-for replies of
     * the gated actions are dropped.
     */
    private boolean blIsQuery = true;
    /**
     * Filled by the timer replies, read by the long click and wrapped by the timer adapter; it is
     * cleared before each timer query.
     */
    private List<ButtonTimerInfoCache> timerList = new ArrayList<>();

    /**
     * True only for a non-null array long enough to hold the given index; the receiver returns
     * early on false.
     */
    private static boolean hasIndex(byte[] data, int index) {
        return data != null && index >= 0 && index < data.length;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver stops getting replies once the
        // activity is gone.
        unregisterReceiver(broadcastReceiver);
    }
}
