/*
 * Collects the Wi-Fi credentials a device will be configured with: it shows the SSID of the
 * phone's current network, takes a password, and passes both as "ssid" and "pwd" extras to
 * ConnectDeviceWifiActivity before closing itself. A connectivity broadcast receiver is registered
 * at the end of onCreate and unregistered in onDestroy. It rewrites the shown SSID whenever the
 * phone joins Wi-Fi, so switching networks through the settings link updates the screen. The SSID
 * that is sent is read back from that text view at click time, so it reflects the latest receiver
 * update. An empty password still proceeds, but only after the user confirms a hint dialog.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvator.fuli0628.R;
import com.evvator.fuli0628.ui.example.hlk_sw16_view.AreaAddWindowHint;

public class SmartLinkActivity extends BaseActivity {
    /**
     * Set by the config click and read again by the hint dialog's callback, so the dialog path
     * launches with the same values that were just checked.
     */
    private String PWD,SSID;
    private EditText m_edPwd;
    private ImageView m_imgPwd;
    /**
     * Shared by both toggle listeners, so either view flips the same state; false matches the
     * field starting masked.
     */
    private boolean showPwd =false;
    private Button m_btnConfig;
    private LinearLayout  m_llParent;
    private LoadingDialog loadingDialog = null;
    private TextView m_tvSSID,m_tvChangeWifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airkiss);
        loadingDialog = new LoadingDialog(this, R.style.LoadingDialogStyle);
        loadingDialog.setCancelable(false);
        m_imgPwd = findViewById(R.id.imgPwdState);
        m_tvSSID = findViewById(R.id.tvSSID);
        m_edPwd = findViewById(R.id.edPwd);
        m_btnConfig = findViewById(R.id.tvConfig);
        m_llParent = findViewById(R.id.llParent);
        // The WifiInfo here is only logged; the SSID actually displayed comes from
        // NetworkUtils.getWIFISSID.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        Log.d("wifiInfo",wifiInfo.toString());
        String ssid = NetworkUtils.getWIFISSID(this);
        m_tvSSID.setText(ssid);
        m_btnConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken from the text view rather than a cached field, so an SSID rewritten by
                // myNetReceiver after a network change is the one sent.
                SSID = m_tvSSID.getText().toString();
                PWD = m_edPwd.getText().toString();
                // An empty password does not block configuration; it opens a confirmation dialog
                // whose callback performs the same launch as the else branch.
                if(PWD.equals("")){
                    hintRegister(getResources().getString(R.string.xi_tong),getResources().getString(R.string.weikong_shifoupeizhi));
                }else {
                    Log.e("AKeyConfigActivity","开始配置！");
                    Intent intent =  new Intent(SmartLinkActivity.this,ConnectDeviceWifiActivity.class);
                    intent.putExtra("ssid",SSID);
                    intent.putExtra("pwd",PWD);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so backing out of the
                    // next screen does not return here.
                    finish();
                }
            }
        });

        //这个就是返回
        findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the background dismisses the soft keyboard using the tapped view's window token;
        // flag 0 hides it unconditionally.
        findViewById(R.id.llParent).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        // Switches between plain text (HideReturnsTransformationMethod) and masked text
        // (PasswordTransformationMethod); unlike the imgPwdState handler, this one leaves the eye
        // icon as it is.
        findViewById(R.id.tvPwdShow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(!showPwd){
                    m_edPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPwd=true;
                }else{
                    m_edPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

                    showPwd =false;
                }

            }
        });
        // Same toggle as tvPwdShow, and it also swaps the icon so the drawable matches the new
        // showPwd value.
        findViewById(R.id.imgPwdState).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!showPwd){
                    m_edPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPwd=true;
                    m_imgPwd.setImageResource(R.drawable.img_pwd_show);
                }else{
                    m_edPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPwd =false;
                    m_imgPwd.setImageResource(R.drawable.img_pwd_hide);
                }


            }
        });
        m_tvChangeWifi = findViewById(R.id.tvChangeWifi);
        // The label is wrapped in <u> and parsed with Html.fromHtml, which makes it show
        // underlined like a link.
        m_tvChangeWifi.setText(Html.fromHtml("<u>"+getString(R.string.genghuan_wifi)+"</u>"));
        m_tvChangeWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Wi-Fi settings; when the user changes network there,
                // myNetReceiver updates the SSID shown on return.
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        });
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy; both must stay in these lifecycle methods
        // so every registration is matched exactly once.
        registerReceiver(myNetReceiver, mFilter);
    }


    /**
     * Shows a confirm dialog with the given title and text; confirming launches
     * ConnectDeviceWifiActivity with the SSID and PWD fields already set by the click handler.
     */
    private void hintRegister(String title, String content) {
        AreaAddWindowHint pwdDialog = new AreaAddWindowHint(this, R.style.dialog_style,title, new AreaAddWindowHint.PeriodListener() {

            @Override
            public void refreshListener(String string) {
                Log.e("AKeyConfigActivity","开始配置！");
                Intent intent =  new Intent(SmartLinkActivity.this,ConnectDeviceWifiActivity.class);
                intent.putExtra("ssid",SSID);
                intent.putExtra("pwd",PWD);
                startActivity(intent);
                finish();
            }
        },content);
        pwdDialog.show();
    }
    //////当网络发生变化的时候，激活这个接受者
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                ConnectivityManager mConnectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when there is no active network; then nothing
                // changes and the last SSID stays on screen.
                if (netInfo != null && netInfo.isAvailable()) {
                    // Only Wi-Fi updates the displayed SSID; the other network types are just
                    // logged.
                    if(netInfo.getType() == ConnectivityManager.TYPE_WIFI){
                        String ssid = NetworkUtils.getWIFISSID(SmartLinkActivity.this);
                        Log.e("网络监测","当前网络为wifi，ssid="+ssid);
                        m_tvSSID.setText(ssid);
                    }else if(netInfo.getType() == ConnectivityManager.TYPE_ETHERNET){
                        Log.e("网络监测","当前网络2G");
                    }else if(netInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                        Log.e("网络监测","当前网络3G");
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myNetReceiver);
    }
}
