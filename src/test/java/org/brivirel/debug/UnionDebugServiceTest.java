/*
 * Drives the debug service as a bound Messenger. Two packages with different signer certificates
 * are registered under separate uids. A shadow makes uid signature checks compare the packages'
 * real signers. launch fakes the calling uid through ShadowBinder, sends a MSG_LAUNCH message with
 * the package, rpk Uri and a debug server URL, and returns the single arg1 the service replies
 * with. A caller with the debugger signer gets 0, a copy of the rpk and a started
 * DispatcherActivity. A caller with another signer, or a missing rpk, gets a nonzero code and
 * starts nothing.
 */
package org.brivirel.debug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowBinder;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The debugger app hands the engine an rpk through the debug service: a debugger signed with a
 * trusted certificate gets the rpk copied and the game started from that copy; any other caller is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UnionDebugServiceTest.ShadowUidSignatures.class)
public class UnionDebugServiceTest {
    /**
     * Two distinct uids, each mapped to exactly one package by install, so the shadow can find a
     * signer for each.
     */
    private static final int DEBUGGER_UID = 10333;
    private static final int STRANGER_UID = 10444;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Wraps the binder returned by onBind, so send delivers messages to the service's own handler.
     */
    private Messenger service;

    @Before
    public void setUp() throws Exception {
        // The debugger package is signed with the certificate from the classpath resource; the
        // stranger gets a different one.
        install("com.hihonor.quickgame.debugger", DEBUGGER_UID, "privacy/local-signer.der");
        install("com.example.stranger", STRANGER_UID, "privacy/other-signer.der");
        // This app is signed by a signer of its own.
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        self.signatures = new Signature[] {new Signature("0102030405060708")};
        // Installing again replaces the package info, so the changed signature is what the package
        // manager reports afterwards.
        shadowOf(app.getPackageManager()).installPackage(self);
        Intent bind = new Intent(app, UnionDebugService.class);
        // The service goes through create before onBind, as a real bind would.
        service = new Messenger(Robolectric.buildService(UnionDebugService.class, bind).create().get().onBind(bind));
    }

    /**
     * Robolectric answers every uid signature comparison with a match; a device compares the
     * signers of the uids' packages.
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ShadowUidSignatures extends ShadowApplicationPackageManager {
        @Implementation
        protected int checkSignatures(int uid1, int uid2) {
            // If neither uid has packages, both lookups give null and Arrays.equals treats that as
            // equal, so the check reports a match; if only one is null, it reports no match.
            return Arrays.equals(signers(uid1), signers(uid2))
                    ? PackageManager.SIGNATURE_MATCH : PackageManager.SIGNATURE_NO_MATCH;
        }

        /**
         * Uses only the uid's first package, and returns null when the uid has none or that
         * package is not installed.
         */
        private Signature[] signers(int uid) {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            String[] packages = pm.getPackagesForUid(uid);
            try {
                return packages == null ? null : pm.getPackageInfo(packages[0], PackageManager.GET_SIGNATURES).signatures;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
    }

    @After
    public void tearDown() {
        // The faked calling uid is held by ShadowBinder, so it must be cleared or it would carry
        // over into the next test.
        ShadowBinder.reset();
    }

    /**
     * Reads the DER bytes from the classpath; a missing resource gives a null stream and
     * readAllBytes then throws a NullPointerException. setPackagesForUid is what lets the shadow
     * map the uid back to this package.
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
        info.signatures = new Signature[] {new Signature(der)};
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, pkg);
    }

    /** Sends the launch message as the given uid and returns the code the service replies with. */
    private int launch(int uid, String pkg, Uri rpk) throws Exception {
        // Filled by the reply Messenger's handler on the main looper, one arg1 per answer.
        List<Integer> codes = new ArrayList<>();
        Message msg = Message.obtain(null, DebugService.MSG_LAUNCH);
        Bundle data = new Bundle();
        data.putString(DebugService.EXTRA_PACKAGE, pkg);
        data.putParcelable(DebugService.EXTRA_FILE, rpk);
        // Passed through unchanged; the success test expects the same value on the started intent.
        data.putString("DEBUG_SERVER", "http://127.0.0.1:12306");
        msg.setData(data);
        msg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message answer) {
                codes.add(answer.arg1);
            }
        });
        // Every later binder call in this test sees this uid as the caller.
        ShadowBinder.setCallingUid(uid);
        service.send(msg);
        // Runs the queued main-looper work, including the reply handler, before the codes are
        // read; exactly one reply is required.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, codes.size());
        return codes.get(0);
    }

    @Test
    public void trustedDebuggerRpkIsInstalledAndLaunched() throws Exception {
        // Distinct content, so comparing bytes shows the installed file is a full copy of this
        // one.
        byte[] rpkBytes = "rpk bytes of the debugged game".getBytes("UTF-8");
        File rpk = new File(app.getFilesDir(), "given.rpk");
        Files.write(rpk.toPath(), rpkBytes);

        // Zero is the reply for an accepted launch.
        assertEquals(0, launch(DEBUGGER_UID, "com.example.game", Uri.fromFile(rpk)));

        // Takes the intent the service started, which carries the launch parameters checked below.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.hihonor.gameengine.ui.activity.DispatcherActivity", started.getComponent().getClassName());
        assertEquals("com.example.game", started.getStringExtra("EXTRA_APP"));
        assertTrue(started.getBooleanExtra("EXTRA_FROM_DEBUGGER", false));
        assertEquals(1, started.getIntExtra("EXTRA_FROM_DEBUGGER_INSTALL_TYPE", -1));
        assertEquals("http://127.0.0.1:12306", started.getStringExtra("DEBUG_SERVER"));
        // The path of the service's copy; its bytes must equal the original rpk exactly.
        File installed = new File(started.getStringExtra("EXTRA_DEBUGGER_RPK_PATH"));
        assertArrayEquals(rpkBytes, Files.readAllBytes(installed.toPath()));
    }

    @Test
    public void otherCallersAndMissingRpksAreRefused() throws Exception {
        File rpk = new File(app.getFilesDir(), "given.rpk");
        Files.write(rpk.toPath(), new byte[] {1, 2, 3});

        // The stranger's signer differs from the debugger's, so the shadowed uid check fails and
        // the service refuses.
        assertEquals(DebugService.RESULT_UNTRUSTED, launch(STRANGER_UID, "com.example.game", Uri.fromFile(rpk)));
        // The right caller with a null Uri gets its own code, distinct from the untrusted one.
        assertEquals(2002, launch(DEBUGGER_UID, "com.example.game", null));
        // Neither refused call may start an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
