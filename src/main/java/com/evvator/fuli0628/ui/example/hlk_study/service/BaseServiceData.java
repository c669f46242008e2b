/*
 * Shared constants: Intent action and extra keys, Handler message codes, callback result codes and
 * network-type markers used by the scanner, receiver and device classes. Values only need to
 * differ where they are compared. Some codes in different groups share small numbers; for example,
 * DATA_LOGIN_RESULT and CALL_BACK_SUCCESS are both 1, so compare a code only within its own group.
 */
package com.evvator.fuli0628.ui.example.hlk_study.service;

public class BaseServiceData
{
	public static final String DEVICE_MAC = "DEVICE_MAC";
	public static final String DATA_HEAD = "67696369736b79";
	public static final String DATA_CONTENT_RECEIVER = "DATA_CONTENT_RECEIVER";
	public static final String DATA_MACADRESS_RECEIVER = "DATA_MACADRESS_RECEIVER";
	public static final String DATA_ERROR_CODE = "DATA_ERROR_CODE";
	public static final String DATA_ERROR_REASON = "DATA_ERROR_REASON";

	public static final String LAN_CONNECT_DEVICE_OK = "CONNECT_DEVICE_OK";

	public final static int DATA_TYPE_LOGIN = 111;
	public final static int DATA_TYPE_HEART = 222;
	public final static int DATA_TYPE_SEND = 333;

	public final static int DATA_LOGIN_RESULT = 1;
	public final static int DATA_HEART_RESULT = 2;

	public static final int SERVICE_RESULT = 3;
	public static final int DEVICE_RESULT = 4;

	public static final int CALL_BACK_FIVE = 5;

	public static final int DEVICE_STATUS_CHANGE = 6;
	/**
	 * DEVICE_STATUS_LAN serves ScanDeviceUDP as both the broadcast action and the extra key
	 * holding the status value.
	 */
	public static final String DEVICE_STATUS_WAN = "DEVICE_STATUS_WAN";
	public static final String DEVICE_STATUS_LAN = "DEVICE_STATUS_LAN";

	public static final int MSG_STATUS = 7;

	public static final int CALL_BACK_NETWORK_ERROR = -2;

	public static final int CALL_BACK_PWD_FAULT = -1;

	public static final int CALL_BACK_DEVICE_NULL = 0;

	public static final int CALL_BACK_SUCCESS = 1;

	public static final int CALL_BACK_ERROR = 2;

	public static final int CALL_BACK_THREE = 3;

	public static final int CALL_BACK_FOUR = 4;

	public static final String DEVICE_IP = "203.0.113.10";

	public static final int DEVICE_PORT = 9999;

	/**
	 * Handler message code that FindDeviceIP sends when a UDP reply yields a MAC; ScanDeviceUDP's
	 * handler switches on it.
	 */
	public static final int UDP_IS_HAVE_IP = 123;

	public final static int NET_IS_WAN = 246;

	public final static int NET_IS_LAN = 135;

	public static final String UPDATE_URL = "UPDATE_URL";

	public static final int MESSAGE = 444;

}
