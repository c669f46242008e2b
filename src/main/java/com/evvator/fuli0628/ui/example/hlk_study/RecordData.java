/*
 * Keeps sixteen button names, a username and a password in the private SharedPreferences file
 * config1; button names use the keys "0" to "15". The Context constructor fills any missing name
 * with its index as an upper-case hex digit. It also stores the Context in a static field that
 * every other method reads, so the no-argument constructor works only after a Context constructor
 * has run. Each setter commits at once.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.content.Context;
import android.content.SharedPreferences;

public class RecordData {
	
	private static String filepath="config1";  //设置SharedPreferences文件名
	
	
	private static Context context=null;
	
	public RecordData(Context _context){
		
		context=_context;
		
		//初始化这16个按键名
		
		SharedPreferences sharedPre=_context.getSharedPreferences(filepath, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPre.edit();  //获取编辑器 
		
		for(int i=0;i<16;i++){
			String s=sharedPre.getString(Integer.toString(i), "");
			if(s=="")
			{
				//如果没有设置名字，则自动设置名为（0-F）
				String ID= Integer.toHexString(i).toUpperCase(); //转换为16进制
				editor.putString(String.valueOf(i), ID);
			}
		
			}
		
		// One commit after the loop writes all the defaults together, synchronously.
		editor.commit(); //提交
		
	}

	public RecordData(){
		
	}
	
	
	public String getButtonName(int buttonID){
		
		// Stays null for an id outside 0 to 15; a valid id with no stored name yields the empty
		// string.
		String s = null;
		SharedPreferences sharedPre=context.getSharedPreferences(filepath, Context.MODE_PRIVATE);
		
		//16按键
		if(buttonID>=0&&buttonID<16)
		{
			s=sharedPre.getString(String.valueOf(buttonID), "");
		}
		
		return s;
		
	}
	
	
	//传入按键序号和按键名－－》本地文件保存
	public void setButtonName(int buttonID,String s){
		
		SharedPreferences sharedPre=context.getSharedPreferences(filepath, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPre.edit();  //获取编辑器 
		
		if(buttonID>=0 && buttonID<16)
			editor.putString(String.valueOf(buttonID), s);
		
		// Commits even when the id is out of range and nothing was put.
		editor.commit(); //提交
		
	}
	
	
	public String getUUID(){
				
		SharedPreferences sharedPre=context.getSharedPreferences(filepath, Context.MODE_PRIVATE);
		return sharedPre.getString("username", "");
		
	}
	
	public void setUUID(String uuid){
		
		SharedPreferences sharedPre=context.getSharedPreferences(filepath, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPre.edit();  //获取编辑器 
		
		editor.putString("username", uuid);
		
		editor.commit(); //提交
		
		
	}
	
	
	
	public String getPWD(){
		
		SharedPreferences sharedPre=context.getSharedPreferences(filepath, Context.MODE_PRIVATE);
		return sharedPre.getString("password", "");
		
	}
	
	
	public void setPWD(String PWD){
		
		SharedPreferences sharedPre=context.getSharedPreferences(filepath, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPre.edit();  //获取编辑器 
		
		editor.putString("password", PWD);
		
		editor.commit(); //提交
		
		
	}
	
	
}
