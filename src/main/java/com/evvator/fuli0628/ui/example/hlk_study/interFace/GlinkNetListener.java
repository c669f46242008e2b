/*
 * Callbacks for connection, login and incoming-message events; GlinkBroadcastReceiver turns
 * broadcast intents into calls on one of these, passing error codes, reasons, text and the
 * sender's MAC address.
 */
package com.evvator.fuli0628.ui.example.hlk_study.interFace;

public interface GlinkNetListener
{

	public void onInitServer();

	public void onOpen();

	public void onClose(int errCode, String reason);

	public void onTextMessageByWan(String text, String macAdress);

	public void onTextMessageByLan(String text, String macAdress);

	public void onHexMessageByWan(byte[] hexByte, String macAdress);

	public void onHexMessageByLan(byte[] hexByte, String macAdress);

	public void onLogin(int errCode, String reason);

}
