/*
 * Two-button dialog whose title, message, button texts and click listeners are collected by a
 * Builder and then applied in one create call. create inflates dialog_normal_layout into a new
 * dialog with the Dialogstyle theme. It fills the two text views and wires each button to pass the
 * dialog and the button constant to its listener.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvator.fuli0628.R;

/**
 * Two-button alert drawn with dialog_normal_layout; built through {@link Builder}.
 */
public class ExitAlertDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create.
     */
    private ExitAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns the builder so calls can be chained. The values are read only by create,
     * so a setter called after create does not change a dialog already built.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each button calls its listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE;
         * closing the dialog is left to the listener.
         */
        public Dialog create() {
            final ExitAlertDialog dialog = new ExitAlertDialog(context, R.style.Dialogstyle);
            // The layout must be set before the findViewById calls below, which look up views
            // inside it.
            dialog.setContentView(R.layout.dialog_normal_layout);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.message)).setText(message);
            Button positive = dialog.findViewById(R.id.positiveButton);
            positive.setText(positiveButtonText);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A positive press passes BUTTON_POSITIVE (-1) and a negative press passes
                    // BUTTON_NEGATIVE (-2), so one listener can serve both buttons.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            Button negative = dialog.findViewById(R.id.negativeButton);
            negative.setText(negativeButtonText);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            // The dialog is returned but not shown; the caller must call show().
            return dialog;
        }
    }
}
