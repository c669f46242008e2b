/*
 * Picks a button from the header popup on the set-value screen and renames it. An empty name is
 * first refused with the zhi_bu_neng toast. The new name must then show on the control screen's
 * matching DefinedSwitchView and in the saved button table for Lan.UID.
 */
package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.evvator.fuli0628.ui.example.hlk_study.ControlDeviceActivity;
import com.evvator.fuli0628.ui.example.hlk_study.DefinedSwitchView;
import com.evvator.fuli0628.ui.example.hlk_study.SetValueActivity;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.ButtonInfoDao;

import hlk.module.ModuleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetValueRenameTest {
    private final ModuleStandIn module = new ModuleStandIn(Lan.MAC);

    @After
    public void stopModule() {
        module.stop();
    }

    @Test
    public void aPickedButtonIsRenamedOnBothScreensAndSaved() throws Exception {
        module.start();
        ControlDeviceActivity control = Relay.connected();
        SetValueActivity set = Relay.setValue(control);
        set.findViewById(R.id.header_title).performClick();
        // The header click opens a popup window, and its lvModer list holds the buttons to choose
        // from.
        ListView buttons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvModer);
        // Position 2 is the third button: the screen names it "3", the control screen holds it as
        // defined3 and the saved list has it at index 2.
        buttons.performItemClick(null, 2, 2);
        assertEquals("3", Relay.text(set, R.id.tvName));
        set.findViewById(R.id.rlName).performClick();
        Relay.enter("");
        assertEquals(Relay.text(R.string.zhi_bu_neng), ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.rlName).performClick();
        Relay.enter("台灯");
        // Runs queued main-thread work, such as updating the control screen, before its view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("台灯", ((DefinedSwitchView) control.findViewById(R.id.defined3)).getName());
        // Opens the table on the activity context and closes it after reading, so the database
        // isn't left open.
        ButtonInfoDao dao = new ButtonInfoDao(set);
        assertEquals("台灯", dao.queryAllDevice(Lan.UID).get(2).getName());
        dao.closeDb();
    }
}
