/*
 * Static holder that any class can read and write without an instance, for timing-setup views,
 * button slots and a list of time strings.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

/**
 * Holder of the timing-setup views and buttons that ReceiveDataClass updates.
 */
public class JFrameClass {
    public static TextView Tmiao;
    public static RadioButton rb1, rb2;
    public static View Ldiandong, Lmiao, Lshi, Lfen, Cshi, Cfen, CkaiOrguan;
    public static View Yi, Er, San, Si, Wu, Liu, Ri;
    public static View Bzengjia, Bshanchu;
    /**
     * Sixteen slots that stay null until each one is assigned.
     */
    public static ButtonClass[] bc = new ButtonClass[16];

    private static List<String> timeList;

    public static void updateList(List<String> list) {
        // Stores the caller's list itself, so later changes to that list show through.
        timeList = list;
    }
}
