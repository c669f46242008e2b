/*
 * Dialog that shows a given title and an edit box holding the given starting value, and passes the
 * edited text to a PeriodListener only when confirm is pressed.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvator.fuli0628.R;

/**
 * Dialog with a title and an edit box pre-filled with a value; confirm dismisses it and hands the
 * edited text to the listener, cancel only dismisses it.
 */
public class AreaAddWindow extends Dialog implements View.OnClickListener {

    private String title;
    private String value;
    private PeriodListener listener;
    private EditText etValue;

    /**
     * The theme picks the dialog style, and value is the text the box starts with, for example an
     * area's current name.
     */
    public AreaAddWindow(Context context, int theme, String title, PeriodListener listener, String value) {
        super(context, theme);
        this.title = title;
        this.listener = listener;
        this.value = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_area_add);
        ((TextView) findViewById(R.id.title)).setText(title);
        etValue = findViewById(R.id.areaName);
        etValue.setText(value);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // The dialog closes before the listener runs, but the edit box still holds the
                // text that is read next.
                dismiss();
                listener.refreshListener(etValue.getText().toString());
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Receives the text exactly as typed, which can be empty; this dialog does no checking.
     */
    public interface PeriodListener {
        public void refreshListener(String newValue);
    }
}
