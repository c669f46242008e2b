package com.evvator.fuli0628.ui.example.hlk_sw16.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One database file with two tables: devices (by uid, the MAC) and buttons (by device uid and
 * switch index 0-15). A uid matches whatever its letter case: the LAN search saves the MAC as the
 * module reports it, Login looks it up in lower case.
 */
class DbHelper extends SQLiteOpenHelper {
    static final String TABLE_DEVICES = "devices";
    static final String TABLE_BUTTONS = "buttons";

    DbHelper(Context context) {
        // Version 1. onUpgrade does nothing, so a schema change needs a higher version and its own
        // upgrade steps.
        super(context, "devices.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // COLLATE NOCASE on uid makes every uid=? ignore ASCII letter case. There is no UNIQUE
        // constraint, so duplicate uids are possible.
        db.execSQL("CREATE TABLE " + TABLE_DEVICES
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT COLLATE NOCASE, name TEXT, pwd TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_BUTTONS
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT COLLATE NOCASE, btn_id INTEGER, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
