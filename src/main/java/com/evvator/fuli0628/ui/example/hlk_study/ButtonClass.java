package com.evvator.fuli0628.ui.example.hlk_study;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder of one button's timer lines, and of the button pressed last.
 */
public class ButtonClass {
    private static int lastPressButton = 0;
    private List<String> timeShow = new ArrayList<>();

    public static int getLastPressButton() {
        return lastPressButton;
    }

    /**
     * Returns the live list, not a copy. Changes made by the caller show up here.
     */
    public List<String> UpdateTimeShow() {
        return timeShow;
    }
}
