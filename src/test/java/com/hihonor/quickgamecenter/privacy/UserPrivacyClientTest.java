/*
 * Checks that the engine's privacy client reaches the game center app's privacy service only while
 * that app is signed by the listed certificate. A stub service is registered to answer binds to
 * the game center's component, and it records each call it receives. The test installs the package
 * with a chosen signer, calls the client, and polls the main looper until the listener reports a
 * result. It then reinstalls the package with another signer and repeats the check.
 */
package com.hihonor.quickgamecenter.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The engine's client of the game center app's privacy service (used by the about screen's stop
 * service): the request reaches the game center app only while that app's signature is on the white
 * list.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPrivacyClientTest {
    private static final String QGC = "com.dorbebex.quickgamecenter";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The game center app's side of the service, as that app would answer. */
    private static class GameCenterService extends IUserPrivacyService.Stub {
        /**
         * Each request the stub receives is recorded here in order, with the uid where one is
         * passed, so the test can tell whether a request got through.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void notifyGuestSigned(boolean isBasicService, String country, Bundle extras) {
            calls.add("notifyGuestSigned");
        }

        @Override
        public void notifyUserSigned(boolean isBasicService, String uid, String country, Bundle extras) {
            calls.add("notifyUserSigned");
        }

        @Override
        public void stopServiceForGuest(IActionResultListener callback) throws android.os.RemoteException {
            calls.add("stopServiceForGuest");
            // The stub answers success at once, so the listener's result depends only on whether
            // the request reached the stub.
            callback.onActionSuccess();
        }

        @Override
        public void stopServiceForUser(String uid, IActionResultListener callback) throws android.os.RemoteException {
            calls.add("stopServiceForUser " + uid);
            callback.onActionSuccess();
        }

        @Override
        public void logoutServiceForGuest(IActionResultListener callback) throws android.os.RemoteException {
            calls.add("logoutServiceForGuest");
            callback.onActionSuccess();
        }

        @Override
        public void logoutServiceForUser(String uid, IActionResultListener callback) throws android.os.RemoteException {
            calls.add("logoutServiceForUser " + uid);
            callback.onActionSuccess();
        }
    }

    /**
     * Installing under the same package name again replaces the earlier info, which is how the
     * test switches the signer between its two halves.
     */
    private void installGameCenter(String cert) throws Exception {
        byte[] der;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(cert)) {
            der = in.readAllBytes();
        }
        PackageInfo info = new PackageInfo();
        info.packageName = QGC;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = QGC;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("user.privacy.service.version", 1);
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[] {new Signature(der)});
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static List<String> await(List<String> results) throws InterruptedException {
        // Polls up to 250 times with 20 ms sleeps, about 5 seconds in all, and stops at the first
        // result. If nothing arrives, the empty list is returned and the assertion that follows
        // fails.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return results;
    }

    @Test
    public void stopServiceReachesTheGameCenterOnlyWhileItsSignatureIsListed() throws Exception {
        installGameCenter("privacy/local-signer.der");
        GameCenterService gameCenter = new GameCenterService();
        // A bind to this component answers with the stub object itself, so the request reaches the
        // stub without any service being created.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(QGC, "com.dorbebex.quickgamecenter.privacy.UserPrivacyService"), gameCenter);
        List<String> results = new ArrayList<>();
        OnActionResultListener listener = new OnActionResultListener() {
            @Override
            public void onActionSuccess() {
                results.add("success");
            }

            @Override
            public void onActionFailure(int errorCode, String errorMessage) {
                results.add("failure " + errorCode);
            }
        };

        UserPrivacyClient.getInstance().stopServiceForUser(app, "uid-1", listener);
        assertEquals(Collections.singletonList("success"), await(results));
        // Exactly one call reached the stub, and the uid passed to the client arrived unchanged.
        assertEquals(Collections.singletonList("stopServiceForUser uid-1"), gameCenter.calls);

        // The list is cleared so that await waits for the second request's result instead of
        // returning the first one at once.
        results.clear();
        installGameCenter("privacy/other-signer.der");
        UserPrivacyClient.getInstance().logoutServiceForGuest(app, listener);
        // With the unlisted signer, the listener gets failure code 1 and the stub's call count
        // stays at 1, so the logout request never reached it.
        assertEquals(Collections.singletonList("failure 1"), await(results));
        assertEquals(1, gameCenter.calls.size());
    }
}
