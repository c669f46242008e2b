/*
 * Screen where the user types a device MAC address and password to reach a device on the local
 * network. The login button wraps both values in a GDevice and hands it to the shared
 * ScanDeviceUDP. The answer comes back asynchronously to mReceiver, which is registered in
 * onCreate and unregistered in onDestroy. On a status of 1 for the typed MAC, the device is saved
 * through DeviceInfoDao if it is not yet stored, then read back, marked LAN_ONLINE and passed to
 * ControlDeviceActivity, and this screen closes. Any other status only shows an offline message.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evvator.fuli0628.R;
import com.evvator.fuli0628.ui.example.hlk_study.interFace.GDevice;
import com.evvator.fuli0628.ui.example.hlk_study.service.BaseServiceData;
import com.evvator.fuli0628.ui.example.hlk_study.tcp.ScanDeviceUDP;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoDao;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Login extends BaseActivity {
	EditText _txtUser, _txtPwd;
	TextView tv = null;
	TextView tv3 = null;
	byte[] receivebuf = new byte[512];
	DatagramPacket datapacket;
	InetAddress addr;
	int intWaitTime = 0;
	DatagramPacket pack = null;
	String ip = null;
	String udpresult;
	ArrayList<DeviceInfoCache> list = new ArrayList<DeviceInfoCache>();
	private LinearLayout m_llParent;
	private PopupWindow m_popupWindowLong;

	MulticastSocket ms;
	InetAddress address;

	private WifiAdmin mWifiAdmin;
	private ConnectivityManager connectMgr;

	private LoadingDialog loading = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loading = new LoadingDialog(this, R.style.LoadingDialogStyle);

		connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		mWifiAdmin = new WifiAdmin(this);
		tv = findViewById(R.id.textView2);

		_txtUser = findViewById(R.id.login_edit_account);
		_txtPwd = findViewById(R.id.login_edit_pwd);
		Button btn_login = findViewById(R.id.login_btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("btn_login","你点击了登陆按钮");
				// Both fields must be non-empty. Nothing is trimmed, so a value made only of
				// spaces passes this check.
				if (!_txtUser.getText().toString().equals("")
						&& !_txtPwd.getText().toString().equals("")) {
					// 输入的局域网用户名不为空

					Toast.makeText(Login.this, getResources().getString(R.string.kai_shi_lian), Toast.LENGTH_SHORT).show();
			

					tv.setText(mContext.getString(R.string.kai_shi_lian));

					// The device is handed to the shared ScanDeviceUDP, and its result comes back
					// as a DEVICE_STATUS_LAN broadcast.
					List<GDevice> devices = new ArrayList<GDevice>();
					GDevice gdevice = new GDevice();
					// The MAC goes to the scanner exactly as typed; saving and lookup later use
					// the lower-cased form.
					gdevice.setMacAdress(_txtUser.getText().toString());
					gdevice.setDevicePswd(_txtPwd.getText().toString());
					// 将设备添加到列表
					devices.add(gdevice);
					// 设备添加到扫描线程
					ScanDeviceUDP.sharedInstance(Login.this)
							.addDeviceBufferFromList(devices);

				} else {
					
					// 输入的局域网用户名为空
					
					Toast.makeText(Login.this, getResources().getString(R.string.zhang_mi_bu_neng), Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 按钮返回
		findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 隐藏键盘
		m_llParent = findViewById(R.id.llParent);
		// A tap on the parent layout closes the soft keyboard opened by either field.
		m_llParent.setOnClickListener(new View.OnClickListener() {

			// 隐藏键盘
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			}
		});
		
		findViewById(R.id.tvTitleRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("DEVICE_STATUS_LAN");
		mFilter.addAction("RETURN_MESSAGE");
		// From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
		// keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, mFilter);
		}

	}

	//连接设备，根据mac地址记得扫描，
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("DEVICE_STATUS_LAN")) {
				// 局域网扫描返回状态
				String mac = intent.getStringExtra("DEVICE_MAC");
				// Reports for any other MAC are ignored. The match is case-sensitive against the
				// field as it reads now, so editing the field while a scan runs can drop the
				// reply.
				if (mac.equals(_txtUser.getText().toString())) {
					// A missing status extra reads as -1, so only an explicit 1 counts as
					// connected.
					if (intent.getIntExtra("DEVICE_STATUS_LAN",
							-1) == 1) {
						// 连接成功
						tv.setText(mContext.getString(R.string.juyuwang_zaixian));

						Toast.makeText(Login.this, mContext.getString(R.string.juyuwang_zaixian), Toast.LENGTH_SHORT).show();
				
						
						DeviceInfoDao deviceInfoDao = new DeviceInfoDao(Login.this);
						// The existence check, the stored uid and the later fetch all use the
						// lower-cased MAC, so typing "ABC" or "abc" names the same record.
						boolean isHave = deviceInfoDao.isDeviceExist(mac.toLowerCase());
						if (!isHave) {

							DeviceInfoCache newDevice = new DeviceInfoCache();
							newDevice.setName("Smart-Manage");
							newDevice.setGDevice(createNewGDevice());
							newDevice.setUid(_txtUser.getText().toString().toLowerCase());
							newDevice.setPwd(_txtPwd.getText().toString());

							deviceInfoDao.insertSingleData(newDevice);
							// Sent only when a row was inserted, so device lists refresh only for
							// new devices.
							sendBroadcast(new Intent(BaseVolume.UPDATE_DEVICE));// 更新设备列表
						}

						// 请求设备列表进行登陆
						DeviceInfoCache nowDevice = deviceInfoDao
								.featchDeviceByID(_txtUser.getText().toString()
										.toLowerCase());
						// The online state is set on the object that goes into the Intent extra,
						// so ControlDeviceActivity receives it as LAN_ONLINE.
						nowDevice.setState(DeviceInfoCache.LAN_ONLINE);
						// The DAO is closed only on this success path, after its last use.
						deviceInfoDao.closeDb();
						startActivity(new Intent(Login.this,
								ControlDeviceActivity.class).putExtra(
								"device", nowDevice));
						// Closing the login screen keeps Back on the control screen from returning
						// to it.
						finish();

					} else {
						tv.setText("设备在局域网内，但连接失败");
				
						Toast.makeText(Login.this, mContext.getString(R.string.juyuwang_lixian), Toast.LENGTH_SHORT).show();
						
						
					}
				}
			} else if (action.equals("CONNECT_DEVICE_ERROR")) {
				tv.setText("设备在局域网内，但连接失败");
		
				Toast.makeText(Login.this, mContext.getString(R.string.juyuwang_lixian), Toast.LENGTH_SHORT).show();
				
			}
		}
	};

	/**
	 * Builds the GDevice kept with a newly saved device: lower-case MAC, status 1 and net type
	 * NET_IS_LAN.
	 */
	private GDevice createNewGDevice() {
		GDevice gdevice = new GDevice();
		gdevice.setMacAdress(_txtUser.getText().toString().toLowerCase());
		gdevice.setDevicePswd(_txtPwd.getText().toString());
		gdevice.setDeviceStatus(1);
		gdevice.setNetType(BaseServiceData.NET_IS_LAN);
		return gdevice;
	}

	/**
	 * Dismisses the popup only when it exists and is showing, so repeated calls do nothing.
	 */
	public void hidePop(View v) {
		
		if (m_popupWindowLong != null && m_popupWindowLong.isShowing()) {
			m_popupWindowLong.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// destroyed activity.
		unregisterReceiver(mReceiver);
	}

}
