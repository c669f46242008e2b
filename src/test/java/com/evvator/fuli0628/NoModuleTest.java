package com.evvator.fuli0628;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.evvator.fuli0628.ui.example.hlk_study.BaseVolume;
import com.evvator.fuli0628.ui.example.hlk_study.ControlDeviceActivity;
import com.evvator.fuli0628.ui.example.hlk_study.DefinedSwitchView;
import com.evvator.fuli0628.ui.example.hlk_study.Login;
import com.evvator.fuli0628.ui.example.hlk_study.ReceiveDataClass;
import com.evvator.fuli0628.ui.example.hlk_study.ShowDemoActivity;
import com.evvator.fuli0628.ui.example.hlk_sw16.dao.DeviceInfoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Screens and the frame reader without a module: no test here finds a TCP client. */
@RunWith(RobolectricTestRunner.class)
public class NoModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fixed 20-byte frame with 0xCC at index 0, the type at 1, the body from index 2 on
     * and 0xDD at 19, with the remaining bytes left at zero. For example, frame(0x0C, 1, 2, 1)
     * gives CC 0C 01 02 01, then zeros, then DD. A body of more than 17 values would run past the
     * array.
     */
    private static byte[] frame(int type, int... body) {
        byte[] f = new byte[20];
        f[0] = (byte) 0xCC;
        f[1] = (byte) type;
        for (int i = 0; i < body.length; i++) f[i + 2] = (byte) body[i];
        f[19] = (byte) 0xDD;
        return f;
    }

    /**
     * Sends hex text the way the app's receiver expects it, tagged with the typed MAC. It then
     * idles the main looper so that registered receivers have run before the caller checks
     * anything.
     */
    private void fromModule(String hex) {
        app.sendBroadcast(new Intent("BROADCAST_RECVPIPE_STRING_LAN").putExtra("result_data", hex).putExtra("result_mac", Screens.TYPED_MAC));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Marks the device LAN_ONLINE, so the screen opens as if it were already connected.
     */
    private static Intent deviceIntent(Class<? extends Activity> screen) {
        DeviceInfoCache device = new DeviceInfoCache("1", Lan.UID, "Smart-Manage", "888888");
        device.setState(DeviceInfoCache.LAN_ONLINE);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("device", device);
    }

    @Test
    public void receiveDataClassBroadcastsEachFrameItReads() throws Exception {
        List<Intent> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter("UPDATE_BUTTON_STATE");
        filter.addAction("REQUEST_DATA_BY_TIMER_OPEN");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records a copy of the intent and of its byte array, so the recorded frame does
                // not share the array the broadcast carried.
                got.add(new Intent(intent).putExtra("data", intent.getByteArrayExtra("data").clone()));
            }
        }, filter);
        // Port 0 takes any free port, with a backlog of 1, on loopback only. The app side connects
        // and the module side is the accepted socket, and the try-with-resources closes all three.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket appSide = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket moduleSide = server.accept()) {
            Socket closed = new Socket();
            closed.close();
            new ReceiveDataClass(app, closed, null).run(); // no stream: the reader ends at once
            ReceiveDataClass reader = new ReceiveDataClass(app, appSide, null);
            Thread thread = new Thread(reader);
            // A daemon thread, so a reader still blocked in read cannot keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
            OutputStream out = moduleSide.getOutputStream();
            byte[] states = frame(0x0C, 1, 2, 1), timers = frame(0x2E, 3, 7, 30, 0x7F);
            out.write(states);
            // Each frame is written only after the one before it has been broadcast, so the
            // receive order matches the write order that the assertions index by.
            Lan.waitFor(() -> got.size() == 1);
            out.write(timers);
            Lan.waitFor(() -> got.size() == 2);
            reader.Stop();
            assertEquals("UPDATE_BUTTON_STATE", got.get(0).getAction());
            assertArrayEquals(states, got.get(0).getByteArrayExtra("data"));
            assertEquals("REQUEST_DATA_BY_TIMER_OPEN", got.get(1).getAction());
            assertArrayEquals(timers, got.get(1).getByteArrayExtra("data"));
            // The 0x2E frame is expected to carry an "action" extra set to true. The default of
            // false makes a missing extra fail.
            assertTrue(got.get(1).getBooleanExtra("action", false));
        }
    }

    @Test
    public void anEmptyLoginFieldOnlyToasts() {
        // Only the account is filled in and the password stays empty, so the login must stop at
        // the toast and start nothing.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.login_edit_account)).setText(Screens.TYPED_MAC);
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals(app.getString(R.string.zhang_mi_bu_neng), ShadowToast.getTextOfLatestToast());
        // Exactly one toast, so an empty field does not toast twice.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void theSwitchScreenJoinsSplitFramesAndSkipsNoise() {
        ControlDeviceActivity control = Robolectric.buildActivity(ControlDeviceActivity.class, deviceIntent(ControlDeviceActivity.class)).setup().get();
        String states = BaseVolume.bytesToHexString(frame(0x0C, 2, 2, 1, 2));
        // A stray "00" and a "cc05" that never completes a frame, then the first 10 bytes (20 hex
        // chars) of the switch-state frame.
        fromModule("00cc05" + states.substring(0, 20));
        // The last 10 bytes of that frame, then 3 bytes that start a frame and never finish it
        // within this test.
        fromModule(states.substring(20) + states.substring(0, 6));
        // The body 2, 2, 1, 2 puts 1 in the third switch's byte and 2 in the fourth, and the
        // assertions expect 1 to read as on and 2 as off.
        assertTrue(((DefinedSwitchView) control.findViewById(R.id.defined3)).isState());
        assertFalse(((DefinedSwitchView) control.findViewById(R.id.defined4)).isState());
    }

    @Test
    public void theDemoScreenSkipsNoiseJoinsSplitAndPackedFramesAndStopsItsLoopsWhenClosed() {
        ActivityController<ShowDemoActivity> controller = Robolectric.buildActivity(ShowDemoActivity.class, deviceIntent(ShowDemoActivity.class)).setup();
        ShowDemoActivity demo = controller.get();
        // Switches the demo to its rb_hw page, whose views receive the frames sent next.
        demo.findViewById(R.id.rb_hw).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a stray byte, then twelve bytes that end in no "dd"
        fromModule("00cc0400000000000000000000cc0302000000");
        // Six bytes complete the cc03 frame split across the two broadcasts, and a whole cc04
        // frame is packed right behind it. Its bytes 484c4b are expected to show as "HLK".
        fromModule("0000000000ddcc0400484c4b0000000000dd");
        assertEquals("有障碍物！", ((TextView) demo.findViewById(R.id.tvZhangAi)).getText().toString());
        assertEquals("HLK", ((TextView) demo.findViewById(R.id.tvJieMa)).getText().toString());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Duration.ZERO means nothing is left queued on the main looper, so none of the screen's
        // repeating tasks survived its destruction.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
