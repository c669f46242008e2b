package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.evvator.fuli0628.ui.example.hlk_study.ShowDemoActivity;

import hlk.module.ModuleStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The demo screen shows what the board reports; its own class, the app's singletons start fresh. */
@RunWith(RobolectricTestRunner.class)
public class ShowDemoBoardTest {
    private ModuleStandIn module;

    @After
    public void stopModule() {
        if (module != null) module.stop();
    }

    @Test
    public void powerPollObstacleAndTextShowOnTheDemoScreen() throws Exception {
        module = new ModuleStandIn(Lan.MAC);
        // Whole and tenth parts are set apart: 25 and 3 show as 25.3, and 60 and 5 as 60.5.
        module.setTemperature(25, 3);
        module.setHumidity(60, 5);
        module.setLight(200);
        module.start();
        ShowDemoActivity demo = Screens.openDemo(Screens.savedDeviceList());
        TextView wen = demo.findViewById(R.id.tvWen), shi = demo.findViewById(R.id.tvShi), guang = demo.findViewById(R.id.tvGuang);
        // Temperature and light are polled together, and humidity is asserted afterwards.
        Lan.waitFor(() -> "温度：25.3℃".equals(wen.getText().toString()) && "200cd".equals(guang.getText().toString()));
        assertEquals("60.5%", shi.getText().toString());

        View mask = demo.findViewById(R.id.rl_mb), power = demo.findViewById(R.id.btn_kg);
        power.performClick();
        // Waits on the module's power state before checking the mask, so the screen is judged
        // after the board changed.
        Lan.waitFor(module::isPowerOn);
        assertEquals(View.GONE, mask.getVisibility());
        power.performClick();
        Lan.waitFor(() -> !module.isPowerOn());
        assertEquals(View.VISIBLE, mask.getVisibility());

        demo.findViewById(R.id.rb_hw).performClick();
        // The tab's views may not exist until the tab is shown, so the lookup is polled.
        Lan.waitFor(() -> demo.findViewById(R.id.tvZhangAi) != null);
        TextView alarm = demo.findViewById(R.id.tvZhangAi), text = demo.findViewById(R.id.tvJieMa);
        assertEquals("无障碍物", alarm.getText().toString());
        module.pushObstacle(true);
        Lan.waitFor(() -> "有障碍物！".equals(alarm.getText().toString()));
        module.pushText("HLK");
        Lan.waitFor(() -> "HLK".equals(text.getText().toString()));
    }
}
