/*
 * Drives the set-value screen against a ModuleStandIn to test the jog mode. Entries of 256, a
 * negative number and a non-number are each refused with the qing_shu_zhi toast and leave the
 * shown value at 0 seconds. A value of 200 is then committed, and the test waits until the module
 * itself reports mode 1 and 200 seconds. A second set-value screen opened from the same control
 * screen must read both values back. Switching to tvMoRen is checked on the module, and then
 * through the first screen's query button.
 */
package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;

import com.evvator.fuli0628.ui.example.hlk_study.ControlDeviceActivity;
import com.evvator.fuli0628.ui.example.hlk_study.SetValueActivity;

import hlk.module.ModuleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetValueModeTest {
    private final ModuleStandIn module = new ModuleStandIn(Lan.MAC);

    @After
    public void stopModule() {
        module.stop();
    }

    @Test
    public void jogAndDefaultAreKeptByTheModuleAndShownAgain() throws Exception {
        module.start();
        ControlDeviceActivity control = Relay.connected();
        SetValueActivity set = Relay.setValue(control);
        String sec = Relay.text(R.string.sMiao);
        set.findViewById(R.id.rlMode).performClick();
        Relay.popup(R.id.tvDianDong);
        Lan.waitFor(() -> Relay.text(set, R.id.tvDianValue).equals("0" + sec));
        // The first screen starts at 0 seconds, so each refused entry must keep exactly that text.
        for (String refused : new String[]{"256", "-5", "x"}) {
            set.findViewById(R.id.rlDianDong).performClick();
            Relay.enter(refused);
            assertEquals(Relay.text(R.string.qing_shu_zhi), ShadowToast.getTextOfLatestToast());
            assertEquals("0" + sec, Relay.text(set, R.id.tvDianValue));
        }
        set.findViewById(R.id.rlDianDong).performClick();
        Relay.enter("200");
        set.findViewById(R.id.tvCommit).performClick();
        // Polls the module's own state rather than the screen, which proves that the commit
        // reached it.
        Lan.waitFor(() -> module.getMode(0) == 1 && module.getJogSeconds(0) == 200);

        // Opened from the same control screen, so the new screen can only learn 200 by asking the
        // module.
        SetValueActivity again = Relay.setValue(control);
        Lan.waitFor(() -> Relay.text(again, R.id.tvDianValue).equals("200" + sec));
        assertEquals(Relay.text(R.string.dian_dong), Relay.text(again, R.id.tvMode));

        again.findViewById(R.id.rlMode).performClick();
        Relay.popup(R.id.tvMoRen);
        again.findViewById(R.id.tvCommit).performClick();
        Lan.waitFor(() -> module.getMode(0) == 3);
        // the first screen's query button asks again and shows the module's mode now
        set.findViewById(R.id.tvCha).performClick();
        Lan.waitFor(() -> Relay.text(set, R.id.tvMode).equals(Relay.text(R.string.mo_ren)));
    }
}
