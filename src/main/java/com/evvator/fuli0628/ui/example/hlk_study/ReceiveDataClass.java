/*
 * A background reader for a device socket that turns fixed 20-byte frames into app events. run
 * takes the socket's input stream and reads frames in a loop. A frame counts only if byte 0 is
 * 0xcc and byte 19 is 0xdd, and byte 1 selects what happens. The time command is formatted and
 * posted to handler, which calls ControlDeviceActivity.updateDeviceTime; the other known commands
 * are sent as broadcasts carrying the raw frame. context, in and socket are static, so each new
 * instance replaces them for all instances. Stop clears flag so the loop ends after its current
 * pass.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.List;

public class ReceiveDataClass implements Runnable{
	/**
	 * Static, so creating a second reader sends the broadcasts and toasts of the first through the
	 * new Context.
	 */
	private  static Context context=null;
	 public static InputStream in=null;   
	 public static Socket socket=null;
	 /**
	  * Holds exactly one frame and is reused on every read.
	  */
	 byte[] receiveBuffer=new byte[20];
	 
	 private int tmp=0;
	 /**
	  * volatile so that a Stop call made from another thread is seen by the loop in run.
	  */
	 private volatile boolean flag=true;
	 /**
	  * Sent as the boolean "action" extra of the timer open and close broadcasts, so one receiver
	  * can tell the two replies apart.
	  */
	 private  final static boolean open= true;
	 private  final static boolean close= false;
	 
	 
	 private ControlDeviceActivity controlDeviceActivity=null;
	 
	public ReceiveDataClass(Context con, Socket socket2,
			ControlDeviceActivity control) {
		context = con;
		socket = socket2;
		controlDeviceActivity = control;
	}

	public void run(){
	 	 //打印状态

		 System.out.println("接收数据线程开启");
		 
		 
		 try {
			 in=socket.getInputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
			// No stream to read: the reader ends here.
			return;
		}
		 
		 // Runs until Stop clears flag, the peer closes the stream or a read fails. read is not
		 // interrupted, so the loop can still block in read after Stop.
		 while(flag){
			
		  //接收数据
			 
				try {
					// A single read can return fewer than 20 bytes or split a frame in two. Such
					// data is not put back together; it goes to the else branch and is only
					// printed. At end of stream read returns -1, and the loop ends.
					tmp=in.read(receiveBuffer);
					if(tmp==-1)
						break;

					
					//检查数据正确性
					if(tmp==20)   //数据长度
					{
						// Frames of the right length but with other markers, or with an unknown
						// command byte, are dropped without notice.
						if(receiveBuffer[0]==(byte)0xcc && receiveBuffer[19]==(byte)0xdd)   //标记头与标记尾
						{
							// Command byte 1 decides the event. 0x0c and the reply codes below
							// become broadcasts with the whole frame as "data". The pairs
							// 0x29/0x2b and 0x24/0x22 share one action each, and 0x1f is handled
							// here as the device time.
							if(receiveBuffer[1]==(byte)0x0c)   //按键点亮状态－－更新状态ui
								context.sendBroadcast(new Intent("UPDATE_BUTTON_STATE").putExtra("data",receiveBuffer));	
							else if(receiveBuffer[1]==(byte)0x1f)   //获取时间－－更新时间ui
							{
								// Each byte prints as a signed decimal. For example, bytes
								// 24,5,6,13,30,0,2 in positions 2 to 8 give "24/5/6-13:30:0-2",
								// and a byte above 0x7f prints as a negative number.
								String time=receiveBuffer[2]+"/"+receiveBuffer[3]+"/"+receiveBuffer[4]+"-"+receiveBuffer[5]+":"+receiveBuffer[6]+":"+receiveBuffer[7]+"-"+receiveBuffer[8];
								
								// The formatted time goes through handler rather than straight to
								// the activity, so updateDeviceTime runs on the handler's thread
								// and not on this reader thread.
								Message mes =new Message();
								mes.what=2;
								mes.obj=time;						
								
								handler.sendMessage(mes);
							}
								
							else if(receiveBuffer[1]==(byte)0x0e)    //按时间组策略返回设置
								context.sendBroadcast(new Intent("REQUEST_DATA_BY_TIME_CHECK").putExtra("data",receiveBuffer));
							else if(receiveBuffer[1]==(byte)0x1b)    //按模式设置返回
								context.sendBroadcast(new Intent("REQUEST_DATA_BY_MODE").putExtra("data",receiveBuffer));
							else if(receiveBuffer[1]==(byte)0x14)    //电值返回
								context.sendBroadcast(new Intent("REQUEST_DATA_BY_DIAN_VALUE").putExtra("data",receiveBuffer));
							else if(receiveBuffer[1]==(byte)0x27)    //设置模式返回
								context.sendBroadcast(new Intent("REQUEST_DATA_BY_SET_MODE").putExtra("data",receiveBuffer));													
							else if(receiveBuffer[1]==(byte)0x2c)    //模式电值返回
								context.sendBroadcast(new Intent("REQUEST_DATA_BY_SET_MODE_DIAN").putExtra("data",receiveBuffer));	
							else if(receiveBuffer[1]==(byte)0x2e)    //开始定时器返回
								context.sendBroadcast(new Intent("REQUEST_DATA_BY_TIMER_OPEN").putExtra("data",receiveBuffer).putExtra("action", open));	
							else if(receiveBuffer[1]==(byte)0x2f)    //关闭定时器返回
								context.sendBroadcast(new Intent("REQUEST_DATA_BY_TIMER_CLOSE").putExtra("data",receiveBuffer).putExtra("action", close));	
							else if(receiveBuffer[1]==(byte)0x29 || receiveBuffer[1]==(byte)0x2b )    //定时器修改返回
								context.sendBroadcast(new Intent("REQUEST_DATA_BY_TIMER_UPDATE").putExtra("data",receiveBuffer));	
							else if(receiveBuffer[1]==(byte)0x24 || receiveBuffer[1]==(byte)0x22 )    //添加时间成功返回
								context.sendBroadcast(new Intent("REQUEST_DATA_BY_ADD_TIME_SUCCESS").putExtra("data",receiveBuffer));	
							else if(receiveBuffer[1]==(byte)0x25  )    //添加时间失败返回
								context.sendBroadcast(new Intent("REQUEST_DATA_BY_ADD_TIME_ERROR").putExtra("data",receiveBuffer));	
						}
					}
				
					else
					{
						try {
							System.out.println(new String(receiveBuffer,"GB2312"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
					// The link is gone, so reading again would fail again.
					break;
				}

	 
				try {
					// The 100 ms pause after each read limits the loop rate. An interrupt here is
					// only printed and does not end the loop.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		
			}
		 
}
	public void Stop(){
		// Takes effect only when the loop next tests flag.
		this.flag=false;		
	}
	
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs
	 * this object. That thread must have one, and building the reader on the UI thread lets
	 * handleMessage touch views.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg){
			// run itself only sends what=2.
			switch(msg.what){
			case 1:
				byte[] data=(byte[])msg.obj;
				for(int i=0;i<16;i++){
					// Bytes 2 to 17 hold one value per button, 0 to 15. A value of 1 turns the
					// button on, 2 turns it off, and any other value leaves it unchanged.
					if(data[i+2]==1){
						controlDeviceActivity.updateButtonState(i, true);
					}
					else if(data[i+2]==2){
						controlDeviceActivity.updateButtonState(i, false);
						
					}
				}
				
			break;
				
			case 2:
				String time=(String)msg.obj;
				controlDeviceActivity.updateDeviceTime(time);
			break;
			
			case 3:
				data=(byte[])msg.obj;
						// Shows the frame byte for the last pressed button, offset past the two
						// header bytes; for example, button 3 reads data[5].
						JFrameClass.Tmiao.setText(String.valueOf(data[ButtonClass.getLastPressButton()+2]));				
			break;
			
			case 4:
				// Cases 4 and 5 mirror each other. Case 4 checks rb1 and enables only the first
				// group of controls, while case 5 checks rb2 and enables only the other group.
				JFrameClass.rb1.setChecked(true);
				JFrameClass.rb2.setChecked(false);
				JFrameClass.Ldiandong.setEnabled(true);
				JFrameClass.Lmiao.setEnabled(true);
				JFrameClass.Tmiao.setEnabled(true);
				
				JFrameClass.Lshi.setEnabled(false);
				JFrameClass.Lfen.setEnabled(false);
				JFrameClass.Cshi.setEnabled(false);
				JFrameClass.Cfen.setEnabled(false);
				JFrameClass.CkaiOrguan.setEnabled(false);
				
				JFrameClass.Yi.setEnabled(false);
				JFrameClass.Er.setEnabled(false);
				JFrameClass.San.setEnabled(false);
				JFrameClass.Si.setEnabled(false);				 
				JFrameClass.Wu.setEnabled(false);
				JFrameClass.Liu.setEnabled(false);
				JFrameClass.Ri.setEnabled(false);
				
				JFrameClass.Bzengjia.setEnabled(false);
				JFrameClass.Bshanchu.setEnabled(false);
			break;
			
			case 5:
				JFrameClass.rb1.setChecked(false);
				JFrameClass.rb2.setChecked(true);
				JFrameClass.Ldiandong.setEnabled(false);
				JFrameClass.Lmiao.setEnabled(false);
				JFrameClass.Tmiao.setEnabled(false);
				
				JFrameClass.Lshi.setEnabled(true);
				JFrameClass.Lfen.setEnabled(true);
				JFrameClass.Cshi.setEnabled(true);
				JFrameClass.Cfen.setEnabled(true);
				JFrameClass.CkaiOrguan.setEnabled(true);
				
				JFrameClass.Yi.setEnabled(true);
				JFrameClass.Er.setEnabled(true);
				JFrameClass.San.setEnabled(true);
				JFrameClass.Si.setEnabled(true);				 
				JFrameClass.Wu.setEnabled(true);
				JFrameClass.Liu.setEnabled(true);
				JFrameClass.Ri.setEnabled(true);
				
				JFrameClass.Bzengjia.setEnabled(true);
				JFrameClass.Bshanchu.setEnabled(true);
			break;
			
				
				case 6:
					String name = (String)msg.obj;
					Toast.makeText(context, name, Toast.LENGTH_LONG).show();
					break;
					
				case 7:
					String _open = (String)msg.obj;
					Toast.makeText(context,_open, Toast.LENGTH_LONG).show();
					break;
					
				case 8:
					
					String _close = (String)msg.obj;
					Toast.makeText(context,_close, Toast.LENGTH_LONG).show();
					// Cases 8, 10, 11 and 12 refresh the list through Update, after any toast.
					Update();
					break;
					
					
				case 9:
					String _add = (String)msg.obj;
					Toast.makeText(context,_add, Toast.LENGTH_LONG).show();
					break;
					
				case 10:
					Update();
					
					break;
				case 11:
					
					Update();
					break;
					
				case 12:
					String error = (String)msg.obj;
					Toast.makeText(context,error, Toast.LENGTH_LONG).show();
					Update();
					break;
					
				case 13:
					String message = (String)msg.obj;
					Toast.makeText(context,message, Toast.LENGTH_LONG).show();
					
					break;

			}
		
			
		}
	};
	
	//更新定时设置UI模式   在显示定时设置列表UI界面上
	public void Update(){
		//刷新界面
		List<String> temp=JFrameClass.bc[ButtonClass.getLastPressButton()].UpdateTimeShow();  //上次点击的按鍵在定时设置列表UI界面上 
		// Rebuilds the list from the entry of JFrameClass.bc for the last pressed button, so that
		// index must lie within bc's bounds.
		JFrameClass.updateList(temp);   //更新显示头
	
	
	}
	
	
}
