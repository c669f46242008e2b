/*
 * Shows a result dialog whose image and message depend on a success flag fixed at construction.
 * The views are looked up and filled in onCreate, and only the confirm button gets this class as
 * its click listener; pressing it dismisses the dialog and then calls the optional PeriodListener.
 */
package com.evvator.fuli0628.ui.example.hlk_sw16_view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvator.fuli0628.R;

public class AreaAddWindowHintToast extends Dialog implements
        android.view.View.OnClickListener {

    private Context context;
	private TextView tvContent;
    private Button confirmBtn;
	private ImageView imgView;
	private PeriodListener listener;
	/**
	 * Read only in onCreate; the single-argument constructor leaves it false, which selects the
	 * error image and message.
	 */
	private boolean isSuccess;

    public AreaAddWindowHintToast(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The theme goes straight to Dialog, and the callback may be null.
     */
    public AreaAddWindowHintToast(Context context, int theme, PeriodListener asyncallback,boolean isSuccess) {
        super(context, theme);
        this.context = context;
        this.listener = asyncallback;
        this.isSuccess = isSuccess;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.window_area_hint_toast);

        confirmBtn = findViewById(R.id.confirm_btn);
		tvContent = findViewById(R.id.areaName);
		imgView = findViewById(R.id.imgView);
		if(isSuccess) {
			imgView.setImageResource(R.drawable.img_toast_good);
			tvContent.setText(context.getString(R.string.lianjie_chenggong));
		}else {
			imgView.setImageResource(R.drawable.img_toast_error);
			tvContent.setText(context.getString(R.string.lianjie_shibai));
		}
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;

            case R.id.confirm_btn:
                // Dismissal comes before the callback, so the listener runs with the dialog
                // already closing.
                dismiss();
				// the single-argument constructor leaves no listener
				if (listener != null) {
					listener.refreshListener();
				}
                break;

            default:
                break;
        }
    }
    /**
     * Implemented by the caller to react once the user confirms.
     */
    public interface PeriodListener {
        public void refreshListener();
    }
}
