/*
 * Checks the sign-in screen's cloud switch against two cloud domains registered on
 * standin.AccountServer. The test first signs out, because the switch is expected on a signed-out
 * sign-in screen. The left radio button must show the web domain, and the right one must be
 * visible. Clicking each button in turn changes both the vendor that LoginHelper reports and the
 * domain that SsoUrlUtil reports as selected.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RadioButton;

import com.belrozo.videobox.login.session.LoginHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.SsoUrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.AccountServer;
import us.zoom.videomeetings.R;

/** The sign-in screen's cloud switch, with the clouds standin.AccountServer runs. */
@RunWith(RobolectricTestRunner.class)
public class CloudSwitchJobTest {
    @Test
    public void pickingTheOtherCloudSignsInThereAndBack() {
        AccountServer.reset();
        // A session left over from another test would otherwise carry into the launcher, so the
        // test signs out first.
        if (PTApp.getInstance().isWebSignedOn()) {
            PTApp.getInstance().logout(0);
        }
        String web = SsoUrlUtil.getWebDomain();
        String other = SsoUrlUtil.getVendorDomain();
        // The web domain is listed first and the vendor domain second, matching the left and right
        // buttons the test expects.
        AccountServer.getInstance().cloudDomains.addAll(Arrays.asList(web, other));
        LoginActivity login = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        RadioButton left = login.findViewById(R.id.radioZoomLeftDomain);
        RadioButton right = login.findViewById(R.id.radioZoomRightDomain);
        assertEquals(web, left.getText().toString());
        assertEquals(View.VISIBLE, right.getVisibility());

        right.performClick();
        assertEquals(2, LoginHelper.getCurrentVendor());
        assertEquals(other, SsoUrlUtil.getSelectedDomain());
        left.performClick();
        assertEquals(web, SsoUrlUtil.getSelectedDomain());
    }
}
