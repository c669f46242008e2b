package com.evvator.fuli0628;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evvator.fuli0628.ui.example.hlk_study.AddTimerActivity;
import com.evvator.fuli0628.ui.example.hlk_study.ControlDeviceActivity;
import com.evvator.fuli0628.ui.example.hlk_study.SetValueActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helper: the relay board's screens, opened the way the user opens them. */
final class Relay {

    /** The device list connects to the module (a tap on the saved device), then its switches open. */
    static ControlDeviceActivity connected() {
        // The list starts ShowDemoActivity once it has connected.
        Intent demo = Screens.tapSavedDevice(Screens.savedDeviceList());
        // That intent's extras are reused, so the switch screen gets the same device.
        return Robolectric.buildActivity(ControlDeviceActivity.class, new Intent().putExtras(demo)).setup().get();
    }

    /** Opens the settings and waits until the mode the module reports has reached them. */
    static SetValueActivity setValue(ControlDeviceActivity control) {
        // Earlier broadcasts are cleared, so the wait below matches only a mode broadcast sent
        // after this click.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        control.findViewById(R.id.tvSetValue).performClick();
        SetValueActivity set = Robolectric.buildActivity(SetValueActivity.class, shadowOf(control).getNextStartedActivity()).setup().get();
        Lan.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> SetValueActivity.REQUEST_DATA_BY_MODE.equals(i.getAction())));
        // Lets receivers of that broadcast fill the screen before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return set;
    }

    /** Adds a timer through AddTimerActivity (days: its CheckBox ids); a screen that finished is destroyed. */
    static AddTimerActivity addTimer(SetValueActivity set, int hour, int minute, boolean on, int... days) {
        set.findViewById(R.id.tvAddTimer).performClick();
        ActivityController<AddTimerActivity> c = Robolectric.buildActivity(AddTimerActivity.class, shadowOf(set).getNextStartedActivity()).setup();
        AddTimerActivity add = c.get();
        ((NumberPicker) add.findViewById(R.id.Sshi)).setValue(hour);
        ((NumberPicker) add.findViewById(R.id.Sfen)).setValue(minute);
        add.findViewById(on ? R.id.rb1 : R.id.rb2).performClick();
        for (int day : days) add.findViewById(day).performClick();
        // Cleared, so the wait sees the toast from this save and not an earlier one.
        ShadowToast.reset();
        add.findViewById(R.id.tvSave).performClick();
        Lan.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Robolectric runs no lifecycle for a finished screen by itself, so it is destroyed here
        // to end its work. A screen that did not finish stays open.
        if (add.isFinishing()) c.pause().stop().destroy();
        return add;
    }

    /** Taps a view of the popup window shown last. */
    static void popup(int id) {
        // Acts on the popup window shown last, so call this right after the tap that opens it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** Types into the edit dialog shown last and confirms. */
    static void enter(String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.areaName)).setText(value);
        dialog.findViewById(R.id.confirm_btn).performClick();
    }

    /**
     * The text shown by a view on the screen.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A string resource, to compare against shown text.
     */
    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
