/*
 * Each test opens a game through DispatcherActivity with a channel and polls the main looper until
 * a dialog of the expected class shows. It then saves a screenshot and checks the dialog. The
 * activity page is checked by its loaded URL and by a close played through the bridge. The
 * announcement and coupon popups are checked by their visible texts. The exit announcement is
 * checked by whether its layout passes settle. The host.process property set in playGameSlot0
 * holds for every test, and the static helpers are shared.
 */
package com.hihonor.gameengine.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.privacy.UserPrivacyManager;
import com.hihonor.gameengine.ui.activity.DispatcherActivity;
import com.hihonor.gameengine.welfare.jsbridge.XWebView;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.brivirel.game.GameLauncherActivity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The welfare popups from the server's game config: a game launched from a deep link whose
 * channel the local server's data gives a launch popup gets that popup over the game, as the login
 * asks for the config and the loading ends (AppConfigHelper's two arrivals). PNGs of
 * each popup go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelfarePopupTest {
    /**
     * Group 1 is the first single-quoted argument of each callHandler call, e.g.
     * callHandler('dialog_onclick_cancel', ...) yields dialog_onclick_cancel.
     */
    private static final Pattern CALL = Pattern.compile("callHandler\\('([^']*)'");

    @BeforeClass
    public static void playGameSlot0() {
        // Runs once before any test of the class, so the property holds for all of them.
        System.setProperty("host.process", "com.hihonor.quickgame:Game0");
    }

    @AfterClass
    public static void playMainProcess() {
        // A system property lives for the whole JVM. Clearing it keeps test classes that run later
        // from seeing the game-process value.
        System.clearProperty("host.process");
    }

    /** Opens minigame://app/<pkg> from the given channel and starts the game activity the dispatcher asks for. */
    private static Activity launch(String pkg, String channel) throws Exception {
        LocalGameServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("minigame://app/" + pkg + "?__CHANNEL__=" + channel));
        // The guest has agreed to the privacy agreement, else the dispatcher shows it first.
        UserPrivacyManager.getInstance().signGuestFromLocal(LocaleUtil.getCountry(), false);
        // setup runs the dispatcher through create, start and resume. The 600 ms of looper time
        // then lets its delayed tasks run, such as starting the game.
        Robolectric.buildActivity(DispatcherActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Takes the intent that the dispatcher started out of the shadow's queue. Null means
        // nothing was started.
        Intent game = shadowOf(app).getNextStartedActivity();
        assertNotNull("the dispatcher started no game", game);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(game.getComponent().getClassName());
        assertTrue(GameLauncherActivity.class.isAssignableFrom(cls));
        // Builds the activity with the dispatcher's own intent, so it sees the same data, and
        // gives its window focus as a device would.
        return Robolectric.buildActivity(cls, game).setup().windowFocusChanged(true).get();
    }

    private static <T extends Dialog> T awaitDialog(Class<T> type) throws Exception {
        // Polls for up to 30 seconds. Each round checks the latest dialog, runs 50 ms of
        // main-looper tasks and sleeps 20 ms for other threads. A dialog of another class, or one
        // already dismissed, keeps the wait going; a timeout throws an AssertionError naming the
        // class.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Dialog latest = ShadowDialog.getLatestDialog();
            if (type.isInstance(latest) && latest.isShowing()) {
                return type.cast(latest);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showed");
    }

    /** Saves the game screen with the dialog's window over it, as AppHost saves a screen. */
    private static void screenshot(Activity activity, Dialog dialog, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        View popup = dialog.getWindow().getDecorView();
        // The bitmap takes the activity window's size. The screen is drawn first and the popup
        // over it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        int[] base = new int[2];
        int[] at = new int[2];
        screen.getLocationOnScreen(base);
        popup.getLocationOnScreen(at);
        // Shifts the canvas by the popup's offset from the screen. For example, a popup at (40,
        // 300) over a screen at (0, 0) is drawn 40 right and 300 down, where it shows.
        canvas.translate(at[0] - base[0], at[1] - base[1]);
        popup.draw(canvas);
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens under the working directory when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Collects non-empty texts depth-first, in child order, into the given list and returns that
     * list. A view that is not VISIBLE is skipped together with its whole subtree, so the labels
     * of hidden views are never counted.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /**
     * Depth-first search that tests the view itself before its children and returns the first
     * match, or null if none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Any status other than 200 fails the test before the body is read as UTF-8.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A request for one of the page's images, not for the page itself. */
    private static WebResourceRequest pageImage(String url) {
        // isForMainFrame returns false, marking the request as a sub-resource of the page. The
        // other methods return fixed plain values.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void activityPopupShowsTheServedActivityPageAndItsCloseEndsIt() throws Exception {
        Activity activity = launch("com.example.game.blocks", "gm-welfare-activity");
        ActivityWebViewDialog dialog = awaitDialog(ActivityWebViewDialog.class);
        screenshot(activity, dialog, "welfare-activity");

        XWebView web = find(dialog.getWindow().getDecorView(), XWebView.class);
        assertNotNull(web);
        // The expected page address: the server's base URL plus the page path. The loaded URL must
        // add a query string to it.
        String base = LocalGameServer.ensureStarted().getBaseUrl() + "files/h5/welfare-activity.html";
        String loaded = shadowOf((WebView) web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(base + "?"));
        Uri uri = Uri.parse(loaded);
        assertEquals("24", uri.getQueryParameter("popType"));
        assertEquals("pop-activity-1", uri.getQueryParameter("popId"));

        // The page (Robolectric runs no JavaScript: played through the bridge's yy:// signals)
        // says it is ready, then its close button is tapped.
        web.getWebChromeClient().onProgressChanged(web, 100);
        WebViewClient client = shadowOf((WebView) web).getWebViewClient();
        // An image of the page that fails to load leaves the popup open.
        client.onReceivedError(web, pageImage(base + "-missing.png"), null);
        assertTrue(dialog.isShowing());
        List<String> handlers = new ArrayList<>();
        // The handler names are read from the page the server actually serves, and the assert pins
        // them and their order.
        Matcher call = CALL.matcher(fetch(base));
        while (call.find()) {
            handlers.add(call.group(1));
        }
        assertEquals(List.of("GCSDK_bridge_is_ready", "dialog_onclick_checkbox", "dialog_onclick_cancel"), handlers);
        // Plays only the ready and cancel calls and skips the checkbox. In each round, the
        // QUEUE_MESSAGE URL makes the view ask for the queue, and the _fetchQueue URL hands it a
        // URL-encoded one-message queue. For cancel that queue is
        // [{"handlerName":"dialog_onclick_cancel","callbackId":"cb_dialog_onclick_cancel","data":"{}"}].
        // idle then runs whatever the handlers posted.
        for (String handler : List.of("GCSDK_bridge_is_ready", "dialog_onclick_cancel")) {
            client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
            String queue = "[{\"handlerName\":\"" + handler + "\",\"callbackId\":\"cb_" + handler + "\",\"data\":\"{}\"}]";
            client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + Uri.encode(queue));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void announcementPopupShowsTheServersNotice() throws Exception {
        Activity activity = launch("com.example.game.match", "gm-welfare-notice");
        AnnouncementNormalDialog dialog = awaitDialog(AnnouncementNormalDialog.class);
        // Runs tasks still posted to the main looper, so the screenshot and the text walk see the
        // dialog after them.
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(activity, dialog, "welfare-announcement");
        List<String> shown = texts(dialog.getWindow().getDecorView(), new ArrayList<>());
        // The failure message lists every text found, showing what did appear.
        assertTrue(shown.toString(), shown.contains("Server maintenance"));
        assertTrue(shown.toString(), shown.contains("Details"));
    }

    @Test
    public void exitAnnouncementStopsLayingOutOnceShown() throws Exception {
        Activity activity = launch("com.example.game.match", "gm-welfare-notice");
        // Dismissing the launch announcement first makes the exit dialog the latest one and keeps
        // the two from overlapping.
        awaitDialog(AnnouncementNormalDialog.class).dismiss();
        // A second announcement on the same activity, in exit mode. Both listener methods do
        // nothing, because only the layout is checked.
        AnnouncementNormalDialog exit = new AnnouncementNormalDialog(activity, null, true,
                new DialogProxy.AnnDialogListener() {
                    @Override
                    public void exit(boolean isNotShowInPeriod) {
                    }

                    @Override
                    public void dismiss(boolean isNotShowInPeriod) {
                    }
                });
        exit.show();
        // The exit mode's buttons hide the participate button, whose layout listener must settle:
        // a bounded number of the looper's tasks (each frame one) lets the layouts run out.
        View decor = exit.getWindow().getDecorView();
        // Runs at most 200 tasks, one at a time, and stops as soon as no layout is pending. If
        // layouts kept being requested, the cap ends the loop and the assert fails rather than the
        // test hanging.
        for (int i = 0; i < 200 && decor.isLayoutRequested(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(!decor.isLayoutRequested());
    }

    @Test
    public void couponPopupShowsTheServersCoupons() throws Exception {
        // Same flow as the announcement test, but this channel and package lead to the coupon
        // dialog.
        Activity activity = launch("com.example.game.racer", "gm-welfare-coupon");
        TicketRemindDialog dialog = awaitDialog(TicketRemindDialog.class);
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(activity, dialog, "welfare-coupon");
        List<String> shown = texts(dialog.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Your coupons"));
        assertTrue(shown.toString(), shown.contains("Use now"));
    }
}
