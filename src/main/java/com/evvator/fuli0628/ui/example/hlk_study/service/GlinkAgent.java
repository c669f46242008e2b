/*
 * Process-wide holder that registers a GlinkBroadcastReceiver so broadcasts reach a
 * GlinkNetListener. Call init first: getInstance returns null until then. The Context it stores is
 * the one addXlinkListener registers with and stop unregisters from.
 */
package com.evvator.fuli0628.ui.example.hlk_study.service;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.evvator.fuli0628.ui.example.hlk_study.interFace.GlinkNetListener;

public class GlinkAgent
{

	private static Boolean mBinded;

	private static Context context;

	private GlinkBroadcastReceiver mGlinkBroadcastReceiver;

	private static GlinkAgent glinkeAgent = null;

	public static GlinkAgent getInstance()
	{
		return glinkeAgent;
	}

	public static void init(Context context)
	{
		if (glinkeAgent == null)
		{
			glinkeAgent = new GlinkAgent();
		}
		// Each init call replaces the stored Context, even when the instance already exists.
		GlinkAgent.context = context;
	}

	public void addXlinkListener(GlinkNetListener listener)
	{
		// Each call builds a new receiver and overwrites the field, so stop only unregisters the
		// receiver from the latest call.
		mGlinkBroadcastReceiver = new GlinkBroadcastReceiver(listener);
		IntentFilter mFilter = new IntentFilter();

		mFilter.addAction(GlinkBroadcastReceiver.BUNDLE_KEY_ONCLOSED_DATA);
		mFilter.addAction(GlinkBroadcastReceiver.BUNDLE_KEY_ONOPEN_DATA);
		mFilter.addAction(GlinkBroadcastReceiver.BUNDLE_KEY_RECEIVER_DATA_WAN);
		mFilter.addAction(GlinkBroadcastReceiver.BUNDLE_KEY_RECEIVER_DATA_LAN);
		mFilter.addAction(GlinkBroadcastReceiver.BUNDLE_KEY_INIT_SERVER);

		context.registerReceiver(mGlinkBroadcastReceiver, mFilter);

	}

	public void stop()
	{
		// Requires an earlier addXlinkListener on the same Context; Android throws
		// IllegalArgumentException when unregistering a receiver that is not registered.
		context.unregisterReceiver(mGlinkBroadcastReceiver);
		if (Boolean.TRUE.equals(mBinded))
		{
			mBinded = false;
			Log.e("GlinkAgent", "解除绑定");
		}
	}

}
