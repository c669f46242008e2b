package com.evvator.fuli0628.ui.example.hlk_sw16.dao;

import com.evvator.fuli0628.ui.example.hlk_study.interFace.GDevice;

import java.io.Serializable;

/**
 * A saved device: id is its row id, uid its MAC. state is kept in memory only.
 */
public class DeviceInfoCache implements Serializable {
    /**
     * Values for state. Only setState changes state, and a new object starts at NOT_CONNECTING.
     */
    public static final int NOT_CONNECTING = 0;
    public static final int IS_CONNECTING = 1;
    public static final int LAN_ONLINE = 2;
    public static final int WAN_ONLINE = 3;
    public static final int LAN_AND_WAN_ONLINE = 4;

    /**
     * Row id as a string. The "add device" row that DeviceInfoDao appends uses "-999".
     */
    private String id;
    private String uid;
    private String name;
    private String pwd;
    /**
     * DeviceInfoDao neither saves nor loads this, so every reload resets it to NOT_CONNECTING.
     */
    private int state = NOT_CONNECTING;
    /**
     * Only a setter exists here, and the DAO never stores this.
     */
    private GDevice gDevice;

    public DeviceInfoCache() {
    }

    public DeviceInfoCache(String id, String uid, String name, String pwd) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.pwd = pwd;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setGDevice(GDevice gDevice) {
        this.gDevice = gDevice;
    }
}
