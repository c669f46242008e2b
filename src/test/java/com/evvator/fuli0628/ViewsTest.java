/*
 * Exercises three classes directly on the Robolectric application. RecordData is checked for its
 * default button names and stored values. ImageTextButton1 is checked for its text, its three
 * backgrounds and its dot. DefinedSwitchView is checked for its on and off images.
 */
package com.evvator.fuli0628;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvator.fuli0628.ui.example.hlk_study.DefinedSwitchView;
import com.evvator.fuli0628.ui.example.hlk_study.ImageTextButton1;
import com.evvator.fuli0628.ui.example.hlk_study.RecordData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-commit parts no screen uses yet. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void recordDataNamesButtonsZeroToFAndKeepsWhatIsSet() {
        RecordData record = new RecordData(app);
        // Default names are the button index as one hex digit: 0 gives "0", 10 gives "A" and 15
        // gives "F".
        assertEquals("0", record.getButtonName(0));
        assertEquals("A", record.getButtonName(10));
        assertEquals("F", record.getButtonName(15));
        record.setButtonName(3, "台灯");
        record.setUUID("user1");
        record.setPWD("pwd1");
        // A second instance on the same context must read what the first wrote, so the values
        // outlive the object.
        RecordData again = new RecordData(app);
        assertEquals("台灯", again.getButtonName(3));
        assertEquals("user1", again.getUUID());
        assertEquals("pwd1", again.getPWD());
    }

    private static int background(ImageView image) {
        // Robolectric records the resource id a drawable was loaded from, so backgrounds are
        // compared by id.
        return shadowOf(image.getBackground()).getCreatedFromResId();
    }

    @Test
    public void imageTextButtonShowsItsTextThreeStatesAndDot() {
        ImageTextButton1 button = new ImageTextButton1(app);
        button.setText("客厅");
        assertEquals("客厅", ((TextView) button.findViewById(R.id.textview)).getText().toString());
        ImageView image = button.findViewById(R.id.imgview);
        button.Open();
        assertEquals(R.drawable.on, background(image));
        button.Close();
        assertEquals(R.drawable.off, background(image));
        button.Disable();
        assertEquals(R.drawable.disable, background(image));
        View dot = button.findViewById(R.id.dot);
        button.DotShow();
        assertEquals(View.VISIBLE, dot.getVisibility());
        button.DotHide();
        // DotHide leaves the dot INVISIBLE rather than GONE, so it still takes its space.
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }

    @Test
    public void definedSwitchShowsOnAndOff() {
        DefinedSwitchView view = new DefinedSwitchView(app);
        ImageView image = view.findViewById(R.id.imgState);
        view.setSwitch(true);
        // The state is shown through the image's drawable, whereas ImageTextButton1 uses the
        // background.
        assertEquals(R.drawable.define_open, shadowOf(image.getDrawable()).getCreatedFromResId());
        view.setSwitch(false);
        assertEquals(R.drawable.define_close, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
