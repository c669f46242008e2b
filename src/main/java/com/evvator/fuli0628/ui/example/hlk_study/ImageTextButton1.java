/*
 * A clickable RelativeLayout built from img_text_bt that combines an image, a text label, a small
 * dot and a progress bar. Callers drive each child directly. setImgResource sets the image's
 * content, while Open, Close, Disable and BlueButton replace the image's background, so the two
 * layers are set independently. The dot and the progress bar switch between VISIBLE and INVISIBLE,
 * which keeps their space in the layout. statusFlag is a plain stored Boolean with no effect on
 * the views.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvator.fuli0628.R;

/**
 * Image plus text button built from img_text_bt. Both constructors inflate the layout and find
 * the child views.
 */
public class ImageTextButton1 extends RelativeLayout {
	private ImageView imgView;
	private TextView textView;
	private ImageView dot;
	
	/**
	 * Boxed Boolean, so setStatusFlag(null) is accepted and getStatusFlag then returns null.
	 */
	private  Boolean statusFlag = false;
	
	private ProgressBar progressBar;

	public ImageTextButton1(Context context) {
		// Passes a null AttributeSet so that all set-up lives in the two-argument constructor.
		this(context, null);
	}

	public ImageTextButton1(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		LayoutInflater.from(context).inflate(R.layout.img_text_bt, this, true);
		
		imgView = findViewById(R.id.imgview);
		textView = findViewById(R.id.textview);
		dot = findViewById(R.id.dot);
		
		 progressBar = findViewById(R.id.progressBar1);
		
		 // Lets the layout itself, and not only its children, receive clicks and focus.
		 setClickable(true);
		 setFocusable(true);

		Log.i("ImageTextButton1","按钮初始化");
	}



	// 设置图片
	public void setImgResource(int ResourceID) {
		imgView.setImageResource(ResourceID);
	}

	// 设置textview显示数值
	public void setText(String s) {
		textView.setText(s);
	}

	// 设置textview字体颜色
	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	// 设置textview字体大小
	public void setTextSize(float size) {
		textView.setTextSize(size);
	}

	// 显示图片
	public void mydefine() {
		System.out.println("我的自定义按钮");
		imgView.setVisibility(View.VISIBLE);

	}

	// 隐藏图片
	public void hide() {
		imgView.setVisibility(View.INVISIBLE);
	}

	// 设置文字
	public void setMyText(String s) {
		// Does the same as setText.
		textView.setText(s);
	}
	
	public void setStatusFlag(Boolean Flag)
    {
        statusFlag = Flag;
    }
    
    public Boolean getStatusFlag()
    {
        return statusFlag;
    }
    
    
    //指示灯打开
    public void Open()
    {
        imgView.setBackgroundResource(R.drawable.on);
        
    }
    
    //指示灯关闭
    public void Close()
    {
        imgView.setBackgroundResource(R.drawable.off);
    }
    
    //设置点的显示----------
    public void DotShow(){
    	dot.setVisibility(View.VISIBLE);
    }
    
    //设置点的隐藏----------
    public void DotHide(){
    	 dot.setVisibility(View.INVISIBLE);
    }
    
    //设置为禁用状态
    public void Disable()
    {
        imgView.setBackgroundResource(R.drawable.disable);
    }

    public void BlueButton()
    {
        imgView.setBackgroundResource(R.drawable.bluebutton);
    }
    
    //进度条显示
    public void ProgressBarShow()  {
    	
    	progressBar.setVisibility(View.VISIBLE);  //设置进度条可见
    }
    //进度条隐藏
    public void ProgressBarHide(){
    	    	
    	progressBar.setVisibility(View.INVISIBLE);  //设置进度条不可见
		
    }
}
