/*
 * Turns broadcast intents into GlinkNetListener calls, choosing the callback by the intent's
 * action string. Each action constant maps to one callback. Extras carry the error code and reason
 * for close and login, or the text and sender MAC for WAN and LAN messages. GlinkAgent handles
 * registration and the action filter.
 */
package com.evvator.fuli0628.ui.example.hlk_study.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvator.fuli0628.ui.example.hlk_study.interFace.GlinkNetListener;

public class GlinkBroadcastReceiver extends BroadcastReceiver
{

	public static final String BUNDLE_KEY_ONLOGIN_DATA = "BUNDLE_KEY_ONLOGIN_DATA";
	public static final String BUNDLE_KEY_ONOPEN_DATA = "BUNDLE_KEY_ONOPEN_DATA";
	public static final String BUNDLE_KEY_ONCLOSED_DATA = "BUNDLE_KEY_ONCLOSED_DATA";
	public static final String BUNDLE_KEY_RECEIVER_DATA_WAN = "BUNDLE_KEY_RECEIVER_DATA_WAN";
	public static final String BUNDLE_KEY_RECEIVER_DATA_LAN = "BUNDLE_KEY_RECEIVER_DATA_LAN";
	public static final String BUNDLE_KEY_INIT_SERVER = "BUNDLE_KEY_INIT_SERVER";

	private GlinkNetListener mGlinkNetListener;

	public GlinkBroadcastReceiver(GlinkNetListener listener)
	{
		this.mGlinkNetListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// The checks are separate ifs, but the action strings differ, so at most one branch runs
		// per intent.
		if (action.equals(BUNDLE_KEY_ONOPEN_DATA))
		{
			mGlinkNetListener.onOpen();
		}
		if (action.equals(BUNDLE_KEY_ONCLOSED_DATA))
		{
			// A missing code extra is reported as -99, which lies outside the CALL_BACK_* range of
			// -2 to 4.
			int code = intent.getIntExtra(BaseServiceData.DATA_ERROR_CODE, -99);
			String reason = intent.getStringExtra(BaseServiceData.DATA_ERROR_REASON);
			mGlinkNetListener.onClose(code, reason);
		}

		if (action.equals(BUNDLE_KEY_RECEIVER_DATA_WAN))
		{
			// Content arrives as a String, so only the text callbacks are reached; the hex
			// callbacks are not called from this method.
			String content = intent.getStringExtra(BaseServiceData.DATA_CONTENT_RECEIVER);
			String macAdress = intent.getStringExtra(BaseServiceData.DATA_MACADRESS_RECEIVER);

			mGlinkNetListener.onTextMessageByWan(content, macAdress);
		}

		if (action.equals(BUNDLE_KEY_RECEIVER_DATA_LAN))
		{
			String content = intent.getStringExtra(BaseServiceData.DATA_CONTENT_RECEIVER);
			String macAdress = intent.getStringExtra(BaseServiceData.DATA_MACADRESS_RECEIVER);

			mGlinkNetListener.onTextMessageByLan(content, macAdress);
		}

		if (action.equals(BUNDLE_KEY_ONLOGIN_DATA))
		{
			int code = intent.getIntExtra(BaseServiceData.DATA_ERROR_CODE, -99);
			String reason = intent.getStringExtra(BaseServiceData.DATA_ERROR_REASON);
			mGlinkNetListener.onLogin(code, reason);
		}
		
		if (action.equals(BUNDLE_KEY_INIT_SERVER))
		{
			mGlinkNetListener.onInitServer();
		}

	}
}
