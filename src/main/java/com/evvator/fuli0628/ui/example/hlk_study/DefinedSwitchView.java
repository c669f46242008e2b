/*
 * A LinearLayout that inflates defined_view and shows a name label beside a state image. setSwitch
 * records the on/off state and swaps the image between the define_open and define_close drawables.
 * setState only records the state, so the image can lag behind isState until setSwitch is called.
 * setID keeps an id, which getID returns and which is -1 until set, together with a Context.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvator.fuli0628.R;

public class DefinedSwitchView extends LinearLayout {

	private ImageView imgState=null;
	private TextView tvName=null;
	private int id=-1;
	private  Context  con;
	private  boolean isState=false;

	public DefinedSwitchView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.defined_view, this, true);
		imgState= findViewById(R.id.imgState);
		tvName= findViewById(R.id.tvName);
		
	}

	/**
	 * Used when the view is inflated from XML. Both constructors inflate the same layout into this
	 * view and look up its two children.
	 */
	public DefinedSwitchView(Context context, AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.defined_view, this, true);
		imgState= findViewById(R.id.imgState);
		tvName= findViewById(R.id.tvName);
	}
	
	public void setID(int id,Context _con){
		this.id=id;
		con=_con;
	}
	
	public int getID(){
		return id;
	}
	
	public String getName(){
		return tvName.getText().toString();
	} 
	public void setName(String name){
	   tvName.setText(name);
	}

	public boolean isState() {
		return isState;
	}

	public void setState(boolean isState) {
		this.isState = isState;
	}
	
	public void setSwitch(boolean _isState){
		isState=_isState;
		if(isState){
			imgState.setImageResource(R.drawable.define_open);
		}
		else{
			imgState.setImageResource(R.drawable.define_close);
		}
		
	}
}
