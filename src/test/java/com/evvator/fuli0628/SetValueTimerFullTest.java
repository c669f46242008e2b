/*
 * Adds on-timers for one button until a sixth is refused. The refusal shows the ding_kai_man
 * toast, and the add-timer screen stays open instead of finishing.
 */
package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvator.fuli0628.ui.example.hlk_study.AddTimerActivity;
import com.evvator.fuli0628.ui.example.hlk_study.SetValueActivity;

import hlk.module.ModuleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetValueTimerFullTest {
    private final ModuleStandIn module = new ModuleStandIn(Lan.MAC);

    @After
    public void stopModule() {
        module.stop();
    }

    @Test
    public void aSixthOnTimerForAButtonIsRefusedAndTheScreenStays() throws Exception {
        module.start();
        SetValueActivity set = Relay.setValue(Relay.connected());
        for (int i = 0; i < 5; i++) {
            // Each timer is hour 7, minute i, on, for the Yi day, so the five differ only by
            // minute. A finishing screen marks an accepted add.
            assertTrue(Relay.addTimer(set, 7, i, true, R.id.Yi).isFinishing());
        }
        AddTimerActivity sixth = Relay.addTimer(set, 7, 5, true, R.id.Yi);
        assertEquals(Relay.text(R.string.ding_kai_man), ShadowToast.getTextOfLatestToast());
        // The refused add must not close its screen, so the user's entry stays on it.
        assertFalse(sixth.isFinishing());
    }
}
