package com.evvator.fuli0628.ui.example.hlk_sw16.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Button names, kept under (device uid, switch index).
 */
public class ButtonInfoDao {
    private DbHelper helper;
    private SQLiteDatabase db;

    public ButtonInfoDao(Context context) {
        helper = new DbHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * The buttons of the device with this uid, ordered by id.
     */
    public ArrayList<ButtonInfoCache> queryAllDevice(String uid) {
        ArrayList<ButtonInfoCache> list = new ArrayList<>();
        // uid=? uses the column's NOCASE collation, so any letter case of the MAC finds the rows.
        // An unknown uid gives an empty list, not null.
        Cursor c = db.query(DbHelper.TABLE_BUTTONS, new String[]{"btn_id", "name"}, "uid=?",
                new String[]{uid}, null, null, "btn_id");
        while (c.moveToNext()) {
            list.add(new ButtonInfoCache(c.getInt(0), c.getString(1), uid));
        }
        c.close();
        return list;
    }

    public void insertSingleData(ButtonInfoCache button) {
        ContentValues values = new ContentValues();
        values.put("uid", button.deviceUid);
        values.put("btn_id", button.getId());
        values.put("name", button.getName());
        // There is no check for an existing row, so inserting the same uid and id twice leaves two
        // rows, and updateData then renames both.
        db.insert(DbHelper.TABLE_BUTTONS, null, values);
    }

    /**
     * Saves the name of the button with the same device uid and id.
     */
    public void updateData(ButtonInfoCache button) {
        ContentValues values = new ContentValues();
        values.put("name", button.getName());
        // btn_id is bound as text, but the column's INTEGER affinity makes SQLite compare it as a
        // number. If no row matches, nothing is updated and nothing is inserted.
        db.update(DbHelper.TABLE_BUTTONS, values, "uid=? AND btn_id=?",
                new String[]{button.deviceUid, String.valueOf(button.getId())});
    }

    public void closeDb() {
        helper.close();
    }
}
