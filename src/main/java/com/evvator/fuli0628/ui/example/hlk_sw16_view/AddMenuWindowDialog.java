package com.evvator.fuli0628.ui.example.hlk_sw16_view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvator.fuli0628.R;

import java.util.List;

/**
 * Menu dialog listing the given entries; a tap dismisses it and reports the entry's index.
 */
public class AddMenuWindowDialog extends Dialog {

    private Context context;
    private List<String> list;
    private PeriodListener listener;

    public AddMenuWindowDialog(Context context, int theme, List<String> list) {
        super(context, theme);
        this.context = context;
        this.list = list;
    }

    public void setListener(PeriodListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_add_menu);
        ListView lvMenu = findViewById(R.id.lvMenu);
        // Each row is item_menu_select, with the entry shown in its R.id.text view.
        lvMenu.setAdapter(new ArrayAdapter<String>(context, R.layout.item_menu_select, R.id.text, list));
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first, so the menu is already closed when the listener runs.
                dismiss();
                // position is the index into list. The listener is not null-checked, so set it
                // before the dialog can be tapped.
                listener.refreshListener(position);
            }
        });
    }

    public interface PeriodListener {
        public void refreshListener(int index);
    }
}
