/*
 * Sends raw bytes to a device's socket on a new background thread, so network work stays off the
 * caller's thread.
 */
package com.evvator.fuli0628.ui.example.hlk_study.tcp;

import android.content.Context;

public class BusinessOperate
{
	public void sendCommmand(final Context context, final String deviceMac, final byte[] sendBytes)
	{

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// If SocketThreadManager holds no socket for this MAC, the bytes are dropped with
				// no report.
				if (SocketThreadManager.sharedInstance(context).socketMap.get(deviceMac) != null)
				{
					SocketThreadManager.sharedInstance(context).socketMap.get(deviceMac).sendHexText(sendBytes);
				}
			}

		}).start();
	}

}
