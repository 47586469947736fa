/*
 * Checks the caller check of the privacy binder service. Setup registers two fake packages with
 * Robolectric's package manager, each with a uid and one signing certificate read from a test
 * resource. Each test binds the service by its action, wraps the returned binder in the AIDL
 * proxy, sets the calling uid that the binder reports, and calls stopServiceForGuest. The caller
 * at ALLOWED_UID must get exactly one success callback. A caller signed with the other
 * certificate, and uid 10333, which has no package, must each get a RemoteException and no
 * callback.
 */
package com.hihonor.gameengine.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The privacy binder other apps bind to: a caller signed with a certificate on the white list gets
 * its answers, any other caller is refused before the call reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPrivacyServiceTest {
    /**
     * The two uids only need to differ from each other and from 10333, which the refusal test uses
     * with no package installed.
     */
    private static final int ALLOWED_UID = 10111;
    private static final int UNKNOWN_SIGNER_UID = 10222;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        install("com.dorbebex.quickgamecenter", ALLOWED_UID, "privacy/local-signer.der");
        install("com.example.other", UNKNOWN_SIGNER_UID, "privacy/other-signer.der");
    }

    /**
     * Both registrations are made so the uid resolves to the package name and the package name to
     * its single certificate; the resource must be on the test classpath, or the read fails on a
     * null stream.
     */
    private void install(String pkg, int uid, String cert) throws Exception {
        byte[] der;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(cert)) {
            der = in.readAllBytes();
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[] {new Signature(der)});
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, pkg);
    }

    /** Binds the service the way another app does, through its action, and returns the binder. */
    private IBinder bind() {
        Intent intent = new Intent("com.hihonor.gameengine.intent.action.USER_PRIVACY_SERVICE");
        intent.setPackage(app.getPackageName());
        UserPrivacyService service = Robolectric.buildService(UserPrivacyService.class, intent).create().get();
        ComponentName component = new ComponentName(app, UserPrivacyService.class);
        // Robolectric does not bind real services, so the binder returned by the created service's
        // onBind is registered for its component and handed to the connection on bindService.
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(intent));
        // A one-element array lets the anonymous connection write the binder back to this method.
        IBinder[] bound = new IBinder[1];
        assertTrue(app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE));
        // The connection callback is delivered on the main looper, so the binder slot is filled
        // only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(bound[0]);
        return bound[0];
    }

    private static class Results extends IActionResultListener.Stub {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onActionSuccess() {
            calls.add("success");
        }

        @Override
        public void onActionFailure(int errCode, String errMessage) {
            calls.add("failure " + errCode);
        }
    }

    @Test
    public void callerOnTheWhiteListIsAnswered() throws Exception {
        // The proxy sends each call through transact and the stub's onTransact, as another app's
        // call would go, instead of calling the implementation directly.
        IUserPrivacyService remote = new IUserPrivacyService.Stub.Proxy(bind());
        // Set after binding and before the call, because it is what Binder.getCallingUid returns
        // while the call runs.
        ShadowBinder.setCallingUid(ALLOWED_UID);
        Results results = new Results();

        remote.stopServiceForGuest(results);

        // The application's start sets the implementation, which stops the service for the guest.
        assertEquals(Collections.singletonList("success"), results.calls);
    }

    @Test
    public void callerWithAnotherSignatureOrNoPackageIsRefused() throws Exception {
        IUserPrivacyService remote = new IUserPrivacyService.Stub.Proxy(bind());
        // The first uid has a package signed with the other certificate; the second has no package
        // at all. Both must be refused with the same message.
        for (int uid : new int[] {UNKNOWN_SIGNER_UID, 10333}) {
            ShadowBinder.setCallingUid(uid);
            Results results = new Results();
            try {
                remote.stopServiceForGuest(results);
                fail("uid " + uid + " was let through");
            } catch (RemoteException expected) {
                assertEquals("no permission", expected.getMessage());
            }
            // A refused caller must get neither a success nor a failure callback.
            assertTrue(results.calls.isEmpty());
        }
    }
}
