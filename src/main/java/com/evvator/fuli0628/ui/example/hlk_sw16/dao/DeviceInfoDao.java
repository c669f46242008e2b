package com.evvator.fuli0628.ui.example.hlk_sw16.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Saved devices, found by uid (the MAC) whatever its letter case.
 */
public class DeviceInfoDao {
    private DbHelper helper;
    private SQLiteDatabase db;

    public DeviceInfoDao(Context context) {
        helper = new DbHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * All saved devices in insertion order, then the "add device" row (id "-999", uid "").
     */
    public ArrayList<DeviceInfoCache> queryAllDevice() {
        ArrayList<DeviceInfoCache> list = new ArrayList<>();
        // Ordered by _id, which is insertion order because AUTOINCREMENT never reuses ids.
        Cursor c = db.query(DbHelper.TABLE_DEVICES, new String[]{"_id", "uid", "name", "pwd"},
                null, null, null, null, "_id");
        while (c.moveToNext()) {
            list.add(new DeviceInfoCache(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
        }
        c.close();
        // Always appended, so the list is never empty and the add row is last. A list of n devices
        // has size n + 1.
        list.add(new DeviceInfoCache("-999", "", "", ""));
        return list;
    }

    public boolean isDeviceExist(String uid) {
        // Matches ignoring letter case. The result is also true when several rows share the uid.
        Cursor c = db.query(DbHelper.TABLE_DEVICES, new String[]{"_id"}, "uid=?",
                new String[]{uid}, null, null, null);
        boolean exist = c.getCount() > 0;
        c.close();
        return exist;
    }

    public void insertSingleData(DeviceInfoCache device) {
        ContentValues values = new ContentValues();
        values.put("uid", device.getUid());
        values.put("name", device.getName());
        values.put("pwd", device.getPwd());
        // No duplicate check: inserting a uid that already exists adds a second row. Callers call
        // isDeviceExist first when that matters.
        db.insert(DbHelper.TABLE_DEVICES, null, values);
    }

    /**
     * The device saved under uid, or null.
     */
    public DeviceInfoCache featchDeviceByID(String uid) {
        DeviceInfoCache device = null;
        Cursor c = db.query(DbHelper.TABLE_DEVICES, new String[]{"_id", "uid", "name", "pwd"},
                "uid=?", new String[]{uid}, null, null, "_id");
        if (c.moveToFirst()) {
            device = new DeviceInfoCache(c.getString(0), c.getString(1), c.getString(2), c.getString(3));
        }
        c.close();
        return device;
    }

    /**
     * Saves name and pwd of the device with the same uid.
     */
    public void updateData(DeviceInfoCache device) {
        ContentValues values = new ContentValues();
        values.put("name", device.getName());
        values.put("pwd", device.getPwd());
        // Changes every row whose uid matches in any letter case.
        db.update(DbHelper.TABLE_DEVICES, values, "uid=?", new String[]{device.getUid()});
    }

    public void deleteData(DeviceInfoCache device) {
        // Deletes every row whose uid matches in any letter case. The buttons table is left
        // untouched.
        db.delete(DbHelper.TABLE_DEVICES, "uid=?", new String[]{device.getUid()});
    }

    public void closeDb() {
        helper.close();
    }
}
