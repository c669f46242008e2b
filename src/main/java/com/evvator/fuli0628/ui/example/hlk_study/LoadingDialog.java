package com.evvator.fuli0628.ui.example.hlk_study;

import android.app.Dialog;
import android.content.Context;

import com.evvator.fuli0628.R;

/**
 * Dialog with a spinning progress bar and a "loading" text, shown while a search or login runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // The content is set at construction so the dialog is ready before show().
        setContentView(R.layout.loading_dialog);
    }
}
