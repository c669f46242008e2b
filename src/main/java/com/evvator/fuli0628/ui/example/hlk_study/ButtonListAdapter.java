/*
 * List adapter that makes one row per button in the list it is given, filling the row's name field
 * from the button's getName.
 */
package com.evvator.fuli0628.ui.example.hlk_study;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvator.fuli0628.R;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.ButtonInfoCache;

import java.util.ArrayList;

/**
 * One row per switch button, showing the button's name.
 */
public class ButtonListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, not copied. If the caller changes the list, notifyDataSetChanged must
     * follow before the list view reads it again.
     */
    private ArrayList<ButtonInfoCache> list;

    public ButtonListAdapter(Context context, ArrayList<ButtonInfoCache> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the button's own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only its name text is set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_button_bg, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvBtnName)).setText(list.get(position).getName());
        return convertView;
    }
}
