package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.evvator.fuli0628.ui.example.hlk_study.ControlDeviceActivity;
import com.evvator.fuli0628.ui.example.hlk_study.ShowDemoActivity;

import hlk.module.ModuleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The demo screen's controls drive the board; its own class, the app's singletons start fresh. */
@RunWith(RobolectricTestRunner.class)
public class ShowDemoDriveTest {
    private ModuleStandIn module;

    @After
    public void stopModule() {
        if (module != null) module.stop();
    }

    @Test
    public void colourMotorAndSpeedInTheChosenDirectionReachTheBoardAndTvTcOpensTheSwitches() throws Exception {
        module = new ModuleStandIn(Lan.MAC);
        module.start();
        ShowDemoActivity demo = Screens.openDemo(Screens.savedDeviceList());
        demo.findViewById(R.id.rb_dg).performClick();
        // The wheel is added to rl_Color when the tab opens, so the test waits for a child.
        Lan.waitFor(() -> ((ViewGroup) demo.findViewById(R.id.rl_Color)).getChildCount() > 0);
        View wheel = ((ViewGroup) demo.findViewById(R.id.rl_Color)).getChildAt(0);
        // the wheel's right edge is pure red
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth(), wheel.getHeight() / 2f, 0));
        Lan.waitFor(() -> module.getRed() == 255);
        assertEquals(0, module.getGreen());
        assertEquals(0, module.getBlue());

        demo.findViewById(R.id.rb_cl).performClick();
        Lan.waitFor(() -> demo.findViewById(R.id.btnZheng) != null);
        View forward = demo.findViewById(R.id.btnZheng);
        // The speed bar is found two parents up from btnZheng, inside the same control group.
        SeekBar speed = ((View) forward.getParent().getParent()).findViewById(R.id.seekBar);
        forward.performClick();
        // Speeds read back as the bar's progress plus 50: btnZheng alone gives 50, progress 30
        // gives 80, and progress 40 gives 90.
        Lan.waitFor(() -> module.getMotorDirection() == 0 && module.getMotorSpeed() == 50);
        speed.setProgress(30);
        // Setting progress alone doesn't notify, so onStopTrackingTouch is called to send the
        // speed.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        Lan.waitFor(() -> module.getMotorSpeed() == 80);
        demo.findViewById(R.id.btnFan).performClick();
        // the speed bar moves before the board's report reaches the screen (the main looper is not run)
        for (long end = System.currentTimeMillis() + 20000; module.getMotorDirection() != 1 && System.currentTimeMillis() < end; ) Thread.sleep(20);
        speed.setProgress(40);
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        Lan.waitFor(() -> module.getMotorSpeed() == 90);
        // The speed set after the reverse press must keep direction 1 rather than falling back to
        // 0.
        assertEquals(1, module.getMotorDirection());
        demo.findViewById(R.id.btnStop).performClick();
        // btnStop leaves the module at direction 2 and speed 0.
        Lan.waitFor(() -> module.getMotorDirection() == 2 && module.getMotorSpeed() == 0);

        demo.findViewById(R.id.tv_tc).performClick();
        assertEquals(ControlDeviceActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }
}
