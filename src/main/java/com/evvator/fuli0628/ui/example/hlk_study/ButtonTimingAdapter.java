package com.evvator.fuli0628.ui.example.hlk_study;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvator.fuli0628.R;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.ButtonTimerInfoCache;

import java.util.List;

/**
 * One row per timer of a button: "hour:minute", the action (开/关) and the weekdays it repeats on.
 */
public class ButtonTimingAdapter extends BaseAdapter {

    // Week byte bit order, matching ControlDeviceActivity's weekday numbering Monday=1..Sunday=7:
    // bit (1<<1) = Monday, (1<<2) = Tuesday, ... (1<<7) = Sunday; bit 0 is not used.
    // getStrWeek() holds that byte as Utils.byte2bits made it (most significant bit first, so
    // Sunday is char 0 and Monday char 6); Utils.bit2byte gives the byte back.
    private static final String[] WEEK_NAMES = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private List<ButtonTimerInfoCache> list;
    private Context context;

    public ButtonTimingAdapter(List<ButtonTimerInfoCache> list, Context context) {
        this.list = list;
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_timing, parent, false);
        }
        ButtonTimerInfoCache timer = list.get(position);
        ((TextView) convertView.findViewById(R.id.tvTime)).setText(String.format("%02d:%02d",
                Integer.parseInt(timer.getStrHour()), Integer.parseInt(timer.getStrMinute())));
        ((TextView) convertView.findViewById(R.id.tvAction)).setText(timer.isBlAction() ? "开" : "关");
        // The mask keeps Sunday's bit 7 as a positive int bit. For example, "10000010" gives 0x82,
        // shown as "周一 周日".
        int week = Utils.bit2byte(timer.getStrWeek()) & 0xFF;
        StringBuilder repeat = new StringBuilder();
        for (int day = 1; day <= 7; day++) {
            // Bit 0 is never tested.
            if ((week & (1 << day)) != 0) {
                repeat.append(WEEK_NAMES[day]).append(' ');
            }
        }
        ((TextView) convertView.findViewById(R.id.tvRepet)).setText(repeat.toString().trim());
        return convertView;
    }
}
