/*
 * Sends SDK requests from the client QuickGame API to QuickGameService under Robolectric and
 * checks answer codes and side effects. Setup installs fake packages with uids and signing
 * certificates and registers the created service's binder for its component, so
 * QuickGame.execute's bind by action reaches it; each test then sets the calling uid the service
 * sees. The run helper moves the main looper's fake clock forward until the callback records "code
 * data", for at most 300 rounds. Requests that write the GameApps table or an app item do so on
 * worker threads, so those tests poll afterwards; tearDown disconnects the client, lets the unbind
 * run, and destroys the service.
 */
package com.hihonor.gameengine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.content.pm.SigningInfo;
import android.os.Looper;

import com.hihonor.gameengine.apps.AppManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.databases.AppSQLiteOpenHelper;

import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK round trip other apps (and the game processes) make: QuickGame.execute binds
 * QuickGameService by its action, the service checks the caller's signature against
 * app_signature_white_list and runs the request's Response class; the answer comes back to the
 * request's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickGameServiceTest {
    private static final int LISTED_UID = 10111;
    private static final int STRANGER_UID = 10222;
    /**
     * Used only in the set-update test, where a package with the listed caller's certificate is
     * installed under this uid.
     */
    private static final int CENTER_UID = 10333;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown destroys the same service instance whose binder setUp registered.
     */
    private ServiceController<QuickGameService> service;

    @Before
    public void setUp() throws Exception {
        install("com.example.caller", LISTED_UID, "privacy/local-signer.der");
        install("com.example.stranger", STRANGER_UID, "privacy/other-signer.der");
        Intent bind = new Intent("com.hihonor.gameengine.sdk.ACTION_BIND").setPackage(app.getPackageName());
        service = Robolectric.buildService(QuickGameService.class, bind).create();
        // Robolectric does not resolve binds to real services; registering this binder for the
        // component lets the client's bindService connect to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, QuickGameService.class), service.get().onBind(bind));
    }

    @After
    public void tearDown() throws Exception {
        // Disconnecting, then sleeping and idling, lets the unbind settle before the service is
        // destroyed; ShadowBinder.reset clears the calling uid the test set.
        QuickGame.disconnect(app);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        ShadowBinder.reset();
    }

    /**
     * Both registrations are made so a uid resolves to its package and the package to its single
     * certificate; the resource must be on the test classpath.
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

    /** Runs one request through the client SDK and waits for its callback: "code data". */
    private String run(SdkRequest request, long timeout) throws InterruptedException {
        List<String> answers = new ArrayList<>();
        // Tests that expect the service's own answer pass a timeout of 0; tests that expect no
        // answer pass a positive timeout, after which the client answers with its timeout code.
        QuickGame.execute(app, request, (code, response) -> answers.add(code + " " + response), timeout);
        // The client's timeouts run on the fake clock, which moves as the main looper idles.
        for (int i = 0; i < 300 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Only the first answer counts; "no answer" keeps a failed comparison readable.
        return answers.isEmpty() ? "no answer" : answers.get(0);
    }

    /**
     * action_type and user_id are always added; user_info is added only when given, so a "get"
     * request carries none.
     */
    private static SdkRequest userInfo(String action, String userId, String info) {
        SdkRequest request = new SdkRequest("UserInfo");
        request.addParam("action_type", action);
        request.addParam("user_id", userId);
        if (info != null) {
            request.addParam("user_info", info);
        }
        return request;
    }

    @Test
    public void listedCallerGetsEachRequestAnsweredByItsResponse() throws Exception {
        ShadowBinder.setCallingUid(LISTED_UID);

        // No user info is stored for u1: the answer carries none.
        assertEquals("0 null", run(userInfo("get", "u1", null), 0));

        SdkRequest logout = new SdkRequest("AccountLoginOut");
        logout.addParam("processId", 0);
        assertEquals("0 null", run(logout, 0));

        // Only the debugger app may clear the engine's data.
        assertEquals("-500 null", run(new SdkRequest("ClearEngineData"), 0));
        // A request key without a Response class, and a request missing a required parameter.
        assertEquals("-404 null", run(new SdkRequest("NoSuchRequest"), 0));
        SdkRequest missing = new SdkRequest("UserInfo");
        missing.addParam("user_id", "u1");
        // This request lacks action_type, and the service must answer -501 for it.
        assertEquals("-501 null", run(missing, 0));
    }

    @Test
    public void callerWhoseSignatureIsNotListedIsRefused() throws Exception {
        ShadowBinder.setCallingUid(STRANGER_UID);
        // No answer comes: the client's own timeout answers.
        assertEquals(QuickGame.ERR_CALLBACK_TIMEOUT + " null", run(userInfo("get", "u2", null), 1000));

        // The same disconnect, sleep, and idle as in tearDown come before the switch to the listed
        // uid.
        QuickGame.disconnect(app);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBinder.setCallingUid(LISTED_UID);
        // The same request from a listed caller is answered.
        assertEquals("0 null", run(userInfo("get", "u2", null), 0));
    }

    @Test
    public void recentRpkListAnswersTheDatabaseGamesMostRecentFirst() throws Exception {
        ShadowBinder.setCallingUid(LISTED_UID);
        // Rows get lastUseTime 1000, 2000, and 3000. The answer must list newest first, so the
        // 2000 game precedes the 1000 one, and the 3000 row is dropped for having no open app id.
        addGame("com.example.older", "1001", 1000L);
        addGame("com.example.newer", "1002", 2000L);
        // A game with no open app id is left out of the list.
        addGame("com.example.noid", null, 3000L);

        SdkRequest request = new SdkRequest("GetRecentRpkList");
        request.addParam("max", 10);
        String answer = run(request, 0);

        // The data after the code and its space is the JSON array text, hence substring(2).
        assertEquals("0 ", answer.substring(0, 2));
        JSONArray games = new JSONArray(answer.substring(2));
        assertEquals(2, games.length());
        assertEquals("com.example.newer", games.getJSONObject(0).getString(AppItem.KEY_PKG_NAME));
        assertEquals("com.example.older", games.getJSONObject(1).getString(AppItem.KEY_PKG_NAME));
    }

    @Test
    public void gameProcessRequestsRecordTheGameAndStartGameRequestsLaunchIt() throws Exception {
        ShadowBinder.setCallingUid(LISTED_UID);
        // The row starts with lastUseTime 1000; the launch must set it to its launchTime of 5000,
        // and the play-time request must bring playTime to 60000.
        addGame("com.example.blocks", null, 1000L);

        SdkRequest launched = new SdkRequest("QuickGameLaunched");
        launched.addParam("packageName", "com.example.blocks");
        launched.addParam("launchTime", 5000L);
        launched.addParam("pid", 4321);
        launched.addParam("isColdBoot", true);
        assertEquals("0 null", run(launched, 0));
        SdkRequest played = new SdkRequest("UpdatePlayTime");
        played.addParam("packageName", "com.example.blocks");
        played.addParam("additionalPlayTime", 60000L);
        assertEquals("0 null", run(played, 0));
        assertEquals("0 null", run(new SdkRequest("QuickGameStop"), 0));

        // The writes run on worker threads.
        String row = "";
        // Polls up to 100 rounds, each sleeping 20 ms and advancing the fake clock 200 ms, and
        // re-reads the row until it shows both values; the row is found by appId equal to the
        // package name, as addGame creates it.
        for (int i = 0; i < 100 && !row.equals("5000 60000"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try (Cursor c = AppSQLiteOpenHelper.getInstance(app).getReadableDatabase().rawQuery(
                    "select lastUseTime, playTime from GameApps where appId = ?",
                    new String[] {"com.example.blocks"})) {
                c.moveToFirst();
                row = c.getLong(0) + " " + c.getLong(1);
            }
        }
        assertEquals("5000 60000", row);
        // The launch is told to the other apps.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.hihonor.quickgame.MINIGAME_LAUNCHED".equals(i.getAction())
                        && "com.example.blocks".equals(i.getStringExtra("packageName"))));

        // Start and restart launch the game through its deep link.
        SdkRequest start = new SdkRequest("StartGame");
        start.addParam("packageName", "com.example.blocks");
        assertEquals("0 null", run(start, 0));
        SdkRequest restart = new SdkRequest("Restart");
        restart.addParam("packageName", "com.example.blocks");
        assertEquals("0 null", run(restart, 0));
        // The two recorded intents, one from StartGame and one from Restart, must each carry a
        // deep link whose last path segment is the package name.
        for (int i = 0; i < 2; i++) {
            Intent launch = shadowOf(app).getNextStartedActivity();
            assertEquals("com.example.blocks", launch.getData().getLastPathSegment());
        }
    }

    @Test
    public void onlyTheGameCenterAppMayMarkAGameUpdated() throws Exception {
        // Installed only in this test, with the listed caller's certificate but a different
        // package name, so the two callers differ only by package.
        install("com.dorbebex.quickgamecenter", CENTER_UID, "privacy/local-signer.der");
        addGame("com.example.racer", null, 1000L);
        SdkRequest update = new SdkRequest("SetRpkUpdate");
        update.addParam("updatePkgName", "com.example.racer");

        // Another listed app is not answered and the game stays unmarked.
        ShadowBinder.setCallingUid(LISTED_UID);
        // The listed caller gets no answer, so the client's 500 ms timeout answers, and the game
        // must stay unmarked.
        assertEquals(QuickGame.ERR_CALLBACK_TIMEOUT + " null", run(update, 500));
        assertFalse(AppManager.getInstance().getAppItem(app, "com.example.racer", false).hasUpdate());

        ShadowBinder.setCallingUid(CENTER_UID);
        // The center's answer has empty data, hence "0 " with a trailing space rather than "0
        // null".
        assertEquals("0 ", run(update, 0));
        boolean marked = false;
        // The mark is written asynchronously, so it is polled for up to 100 rounds of 20 ms.
        for (int i = 0; i < 100 && !marked; i++) {
            Thread.sleep(20);
            marked = AppManager.getInstance().getAppItem(app, "com.example.racer", false).hasUpdate();
        }
        assertTrue(marked);
    }

    @Test
    public void appItemUpdateFromTheGameProcessIsStored() throws Exception {
        ShadowBinder.setCallingUid(LISTED_UID);
        addGame("com.example.match", null, 1000L);
        // The changed item has accountAuthControl 0 and is sent as JSON; stored starts at -1 so
        // the poll runs until AppManager reads 0 or 100 rounds pass.
        AppItem changed = AppItem.create("com.example.match", "com.example.match");
        changed.setAccountAuthControl(0);
        SdkRequest update = new SdkRequest("UpdateAppItemAsync");
        update.addParam("appItemJson", changed.toJson());
        update.addParam("isNeedUpdateAuthControl", true);
        assertEquals("0 null", run(update, 0));
        int stored = -1;
        for (int i = 0; i < 100 && stored != 0; i++) {
            Thread.sleep(20);
            stored = AppManager.getInstance().getAppItem(app, "com.example.match", false).getAccountAuthControl();
        }
        assertEquals(0, stored);
    }

    /**
     * Inserts a GameApps row straight from the item's content values, then replaces lastUseTime
     * with the given time; a null openAppId leaves the game without an open app id.
     */
    private void addGame(String pkg, String openAppId, long lastUseTime) {
        AppItem item = AppItem.create(pkg, pkg);
        item.mOpenAppId = openAppId;
        ContentValues values = new ContentValues();
        item.toContentValues(values);
        values.put("lastUseTime", lastUseTime);
        AppSQLiteOpenHelper.getInstance(app).getWritableDatabase().insert("GameApps", null, values);
    }
}
