package com.evvator.fuli0628.ui.example.hlk_sw16_view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvator.fuli0628.R;

/**
 * Confirm dialog with a title and a message; confirm dismisses it and then notifies the listener
 * with the message, cancel only dismisses it.
 */
public class AreaAddWindowHint extends Dialog implements
        android.view.View.OnClickListener {

    private String title;
    private String content;
    private PeriodListener listener;

    /**
     * Mind the argument order: the listener comes between title and content.
     */
    public AreaAddWindowHint(Context context, int theme, String title, PeriodListener asyncallback, String content) {
        super(context, theme);
        this.title = title;
        this.listener = asyncallback;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.window_area_hint);

        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.content)).setText(content);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;

            case R.id.confirm_btn:
                // Dismiss comes first, so the listener runs after the dialog is closed.
                dismiss();
                // Passes back the content string given at construction. The listener must be
                // non-null before confirm is tapped.
                listener.refreshListener(content);
                break;

            default:
                break;
        }
    }

    public interface PeriodListener {
        public void refreshListener(String s);
    }
}
