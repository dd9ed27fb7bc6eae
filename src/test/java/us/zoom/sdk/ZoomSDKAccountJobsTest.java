package us.zoom.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.VerifyCertEvent;
import com.belrozo.videobox.ptapp.ZoomCertItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

import standin.AccountServer;

/**
 * The app-key check refuses, so loginWithZoom answers 1: the tests make the engine
 * call it makes after that check (PTApp.loginZoom) themselves; the host hears the results.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomSDKAccountJobsTest {
    private final SdkCalls host = new SdkCalls();

    @Before
    public void setUp() {
        VideoBoxApplication.initializeForSDK(RuntimeEnvironment.getApplication(), false, 0, 0, false);
        AccountServer.reset();
        AccountServer.getInstance().addAccount("ann@example.com", "pw1", "Ann", "Lee");
        ZoomSDK.getInstance().addAuthenticationListener(host.listener(ZoomSDKAuthenticationListener.class));
    }

    @After
    public void tearDown() {
        // Runs even when the test never logged in.
        PTApp.getInstance().logout(0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Logs in as Ann with the given password, sent as UTF-8 bytes, then drains the looper so the
     * result reaches the listener.
     */
    private void login(String password) {
        PTApp.getInstance().loginZoom("ann@example.com", password.getBytes(StandardCharsets.UTF_8), true);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void logInThenOut() {
        assertEquals(1, ZoomSDK.getInstance().loginWithZoom("ann@example.com", "pw1"));
        login("pw1");
        PTApp.getInstance().logout(0);
        ShadowLooper.idleMainLooper();
        // Only the engine login and logout are heard; the refused loginWithZoom call added no
        // callback of its own.
        assertEquals("[onZoomSDKLoginResult[0], onZoomSDKLogoutResult[0]]", host.heard.toString());
    }

    @Test
    public void wrongPasswordIsReportedAsCode3() {
        // A wrong password for a known account is reported as code 3.
        login("nope");
        assertTrue(host.has("onZoomSDKLoginResult[3]"));
    }

    @Test
    public void expiredIdentityIsReportedOnlyForCodes1001And1134() {
        // Failure 1006 is ignored; 1134 alone yields the single expiry callback, which carries no
        // arguments.
        PTUI.getInstance().dispatchZAKRefreshFailed(1006);
        PTUI.getInstance().dispatchZAKRefreshFailed(1134);
        assertEquals("[onZoomIdentityExpired]", host.heard.toString());
    }

    @Test
    public void proxyCredentialsAndCertificateTrustGoToTheEngine() {
        // Answers every proxy prompt with fixed credentials and trusts every certificate, writing
        // down whom each certificate was issued to.
        ZoomSDK.getInstance().addNetworkConnectionListener(new NetworkConnectionListener() {
            @Override
            public void onProxySettingNotification(ProxySettingHandler handler) {
                handler.inputUsernamePassword("bob", "secret");
            }

            @Override
            public void onSSLCertVerifyNotification(SSLCertVerificationHandler handler) {
                host.heard.add(handler.getCertIssuedTo());
                handler.trust();
            }
        });
        PTUI.getInstance().dispatchProxySettingNotification("proxy.example", 8080);
        String[] user = new String[1];
        String[] pwd = new String[1];
        // One-element arrays act as out-parameters; the call returns 1 and fills them with the
        // credentials the listener gave.
        assertEquals(1, PTApp.getInstance().getAuthInfo(0, "proxy.example", 8080, user, pwd));
        assertArrayEquals(new String[] {"bob", "secret"}, new String[] {user[0], pwd[0]});

        // An event with no certificate item does not reach the listener; only the second event,
        // with DNS name meetings.example, does.
        PTUI.getInstance().dispatchSSLCertVerifyNotification(new VerifyCertEvent("r1", null));
        ZoomCertItem cert = new ZoomCertItem();
        cert.dns_name_ = "meetings.example";
        PTUI.getInstance().dispatchSSLCertVerifyNotification(new VerifyCertEvent("r2", cert));
        ShadowLooper.idleMainLooper();
        // The certificate's DNS name is what getCertIssuedTo returns.
        assertEquals("[meetings.example]", host.heard.toString());
    }
}
