/*
 * Holds one device's MAC address, password, status and network type, and flattens them into an
 * Android Parcel and back so a device can pass between components; it can also be serialized.
 * writeToParcel and readFromParcel handle the four fields in the same order, strings first and
 * then the two ints. The Parcel constructor and CREATOR both rebuild an object through
 * readFromParcel.
 */
package com.evvator.fuli0628.ui.example.hlk_study.interFace;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvator.fuli0628.ui.example.hlk_study.service.BaseServiceData;

import java.io.Serializable;

public class GDevice implements Parcelable, Serializable {
    private int deviceStatus;
    private String macAdress;
    private String devicePswd;
    /**
     * Starts as NET_IS_WAN (246) until setNetType or a parcel read replaces it; the other value
     * defined for it is NET_IS_LAN (135).
     */
    private int NetType = BaseServiceData.NET_IS_WAN;

    public GDevice() {
    }


    public GDevice(Parcel source) {
        readFromParcel(source);
    }

    public int getNetType() {
        return NetType;
    }

    public void setNetType(int netType) {
        this.NetType = netType;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is MAC, password, status, net type, and readFromParcel reads in exactly this
        // order, so a new field must go in the same place in both methods.
        dest.writeString(macAdress);

        dest.writeString(devicePswd);
        dest.writeInt(deviceStatus);
        dest.writeInt(NetType);
    }

    public void readFromParcel(Parcel source) {
        macAdress = source.readString();
        devicePswd = source.readString();
        deviceStatus = source.readInt();
        NetType = source.readInt();
    }

    public static final Parcelable.Creator<GDevice> CREATOR = new Parcelable.Creator<GDevice>() {
        public GDevice createFromParcel(Parcel source) {
            return new GDevice(source);
        }

        public GDevice[] newArray(int size) {
            return new GDevice[size];
        }
    };

    public String getMacAdress() {
        return macAdress;
    }

    public void setMacAdress(String macAdress) {
        this.macAdress = macAdress;
    }

    public String getDevicePswd() {
        return devicePswd;
    }

    public void setDevicePswd(String devicePswd) {
        this.devicePswd = devicePswd;
    }

}
