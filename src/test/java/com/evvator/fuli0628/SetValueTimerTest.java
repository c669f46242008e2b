/*
 * Switches the set-value screen to the tvDingShi mode and adds two timers through the add-timer
 * screen. Both timers are then read back as list rows once the screen has fetched them from the
 * module. Next, a timer-update broadcast empties the list while every visible row is long-pressed.
 * The test checks that both timers come back. Finally it deletes the first timer and checks both
 * the module's record and the remaining row.
 */
package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvator.fuli0628.ui.example.hlk_study.SetValueActivity;

import hlk.module.ModuleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetValueTimerTest {
    private final ModuleStandIn module = new ModuleStandIn(Lan.MAC);

    @After
    public void stopModule() {
        module.stop();
    }

    /**
     * Builds a row through the adapter without a layout pass and joins time, action and repeat
     * text with single spaces. For example, hour 8, minute 30, on, with Yi and Ri gives "08:30 开
     * 周一 周日".
     */
    private static String row(ListView timers, int position) {
        View v = timers.getAdapter().getView(position, null, timers);
        return ((TextView) v.findViewById(R.id.tvTime)).getText() + " " + ((TextView) v.findViewById(R.id.tvAction)).getText()
                + " " + ((TextView) v.findViewById(R.id.tvRepet)).getText();
    }

    @Test
    public void addedTimersAreListedFromTheModuleAndOneIsDeleted() throws Exception {
        module.start();
        SetValueActivity set = Relay.setValue(Relay.connected());
        set.findViewById(R.id.rlMode).performClick();
        Relay.popup(R.id.tvDingShi);
        set.findViewById(R.id.tvCommit).performClick();
        Lan.waitFor(() -> module.getMode(0) == 2);
        // Hour 8, minute 30, on, for the Yi and Ri days. The finished screen and the
        // tian_jia_success toast mark a successful add.
        assertTrue(Relay.addTimer(set, 8, 30, true, R.id.Yi, R.id.Ri).isFinishing());
        assertEquals(Relay.text(R.string.tian_jia_success), ShadowToast.getTextOfLatestToast());
        assertTrue(Relay.addTimer(set, 22, 5, false, R.id.Wu).isFinishing());

        // Choosing the timer mode again fills lvTimer. The count is polled because the rows arrive
        // after the click returns.
        set.findViewById(R.id.rlMode).performClick();
        Relay.popup(R.id.tvDingShi);
        ListView timers = set.findViewById(R.id.lvTimer);
        Lan.waitFor(() -> timers.getAdapter() != null && timers.getAdapter().getCount() == 2);
        assertEquals("08:30 开 周一 周日", row(timers, 0));
        assertEquals("22:05 关 周五", row(timers, 1));
        // a timer update empties the list while the module is asked again: no row still shown may be long-pressed into it
        assertEquals(2, timers.getChildCount());
        // The update's bytes go in the "data" extra. Idling the main looper delivers the broadcast
        // before the long-presses.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SetValueActivity.REQUEST_DATA_BY_TIMER_UPDATE).putExtra("data", new byte[]{(byte) 0xCC, 0x29, 0}));
        shadowOf(Looper.getMainLooper()).idle();
        // Long-presses whatever rows are still attached. The wait below shows that the list
        // refills with both timers and nothing was deleted.
        for (int i = 0; i < timers.getChildCount(); i++) timers.getChildAt(i).performLongClick();
        Lan.waitFor(() -> timers.getAdapter() != null && timers.getAdapter().getCount() == 2);
        // Calls the listener directly for position 0. The dialog's positive button then confirms
        // the deletion.
        timers.getOnItemLongClickListener().onItemLongClick(timers, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Lan.waitFor(() -> timers.getAdapter() != null && timers.getAdapter().getCount() == 1);
        // The module's record for the first on-timer must hold 0 at index 2, and the 22:05 off
        // timer moves up to row 0.
        assertEquals(0, module.getTimer(0, true, 0)[2]);
        assertEquals("22:05 关 周五", row(timers, 0));
    }
}
