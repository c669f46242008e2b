/*
 * Stand-in for the start screen of an outside start-up SDK, which is not served and not rebuilt:
 * no permission checks, version checks or loading screen. Its onCreate only hands over to the
 * app by calling toYourMainActivity().
 */
package co.bxvip.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

public abstract class BxStartActivityImpl extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toYourMainActivity();
    }

    public void notCheckPermission() {
    }

    public void noNetworkJumpYourActivity() {
    }

    public boolean hideLoadingShow() {
        return false;
    }

    public boolean hideVersionShow() {
        return false;
    }

    public abstract void toYourMainActivity();
}
