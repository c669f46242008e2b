/*
 * Base screen that keeps the class name of the last resumed screen in one static field shared by
 * all subclasses.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of every screen. Records which screen was resumed last, for BaseVolume.isForeground.
 */
public class BaseActivity extends Activity {
    protected Context mContext;

    /**
     * A single value for the whole app, or null when no tracked screen is resumed.
     */
    static String sResumedClassName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sResumedClassName = getClass().getName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared only if this screen is still the recorded one, so a late pause does not erase a
        // newer screen's name.
        if (getClass().getName().equals(sResumedClassName)) {
            sResumedClassName = null;
        }
    }
}
