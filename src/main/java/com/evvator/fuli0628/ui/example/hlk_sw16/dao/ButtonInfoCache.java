package com.evvator.fuli0628.ui.example.hlk_sw16.dao;

import java.io.Serializable;

/**
 * One of a device's 16 switches: id is the switch index 0-15.
 */
public class ButtonInfoCache implements Serializable {
    private int id;
    private String name;
    /**
     * Package-private so ButtonInfoDao can read it; with id it forms the key that updateData
     * matches on.
     */
    final String deviceUid;

    public ButtonInfoCache(int id, String name, String deviceUid) {
        this.id = id;
        this.name = name;
        this.deviceUid = deviceUid;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
