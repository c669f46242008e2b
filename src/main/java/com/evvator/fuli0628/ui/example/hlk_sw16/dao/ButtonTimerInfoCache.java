package com.evvator.fuli0628.ui.example.hlk_sw16.dao;

/**
 * One timer of a button as the device reports it: on (true) or off, hour, minute, the weekday
 * bits (8 chars of '0'/'1') and the slot number.
 */
public class ButtonTimerInfoCache {
    private boolean blAction;
    private String strHour;
    private String strMinute;
    /**
     * Eight characters, each '0' or '1'. Nothing here checks the length or the content.
     */
    private String strWeek;
    /**
     * Slot number as reported. It is not range-checked here, and hour and minute stay strings
     * without conversion.
     */
    private int number;

    public boolean isBlAction() {
        return blAction;
    }

    public void setBlAction(boolean blAction) {
        this.blAction = blAction;
    }

    public String getStrHour() {
        return strHour;
    }

    public void setStrHour(String strHour) {
        this.strHour = strHour;
    }

    public String getStrMinute() {
        return strMinute;
    }

    public void setStrMinute(String strMinute) {
        this.strMinute = strMinute;
    }

    public String getStrWeek() {
        return strWeek;
    }

    public void setStrWeek(String strWeek) {
        this.strWeek = strWeek;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
