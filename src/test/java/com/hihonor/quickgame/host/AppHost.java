package com.hihonor.quickgame.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.appmarket.standin.AppMarketUpdateProvider;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.privacy.UserPrivacyManager;
import com.hihonor.gameengine.sdk.QuickGameService;
import com.hihonor.gameengine.sdk.aidl.IGameClient;
import com.hihonor.gameengine.sdk.aidl.IGameServer;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The start command (see README): boots the Application named in the manifest, starts the
 * activity given by system properties, follows the activities it starts, runs the main looper,
 * prints the texts the resumed screen shows and saves a PNG of it. Its name matches no
 * surefire include, so {@code mvn test} skips it; run it with -Dtest=AppHost. It does the system's
 * part of a bind (a service of the app the intent resolves to is created once and answers with its
 * onBind binder), and the app is installed signed by the signer app_signature_white_list lists.
 *
 * <ul>
 * <li>host.activity: activity class; without it the intent resolves (a deep link through
 * host.uri, or host.action); with none of the three nothing starts (the manifest names no
 * launcher activity)</li>
 * <li>host.uri, host.action: the intent's data and action (VIEW when a uri is given)</li>
 * <li>host.agreed: true to have the guest agree to the privacy agreement before the start (else a
 * game's deep link opens the agreement first)</li>
 * <li>host.grant: permissions the user allows, separated by commas (e.g.
 * android.permission.RECORD_AUDIO), granted before the start</li>
 * <li>host.extras: string extras, key=value separated by commas</li>
 * <li>host.launches: how many times the start is made in turn (default 1); before each next one
 * the screens of the last are left (paused, stopped, destroyed), as a user who leaves a game and
 * opens it again</li>
 * <li>host.wait: milliseconds to run after each start (default 2000), real time and main-looper time
 *     together, so work on background threads (downloads, installs) goes on meanwhile</li>
 * <li>host.png: where the screenshot goes (default target/start.png); the windows shown over the
 * screen (dialogs) are drawn on it, and their texts printed</li>
 * <li>localserver.port, localserver.data: port and data folder of the local engine server
 * started first (defaults 18765 and src/test/resources/localserver)</li>
 * <li>host.process: the process the app plays, e.g. com.hihonor.quickgame:Game0 for game slot 0
 * (default: the main process); set before the Application is created by {@link HostProcess}</li>
 * <li>host.widget: an app widget provider class: the widget is placed (its initial layout from
 * the provider's info, then its update), shown on a plain screen instead of an activity, and
 * host.click clicks one of its views; host.widgetsize (WxH in dp, default the provider's minimum
 * size) sizes it</li>
 * <li>host.qualifiers: the device configuration, e.g. w360dp-h800dp for a taller screen</li>
 * <li>host.click: the id names (separated by commas, clicked in turn) of views on the resumed screen
 * or in a window over it (e.g. left_menu_layout, the game capsule's menu button, or a dialog's button) clicked after the wait, then host.wait runs again; the texts and the PNG
 * then take in the windows opened over the screen (dialogs, sheets); an activity a click started is
 * followed as the start's are, once the screens that finished are left (the menu's Restart)</li>
 * <li>appmarket.publish: package:versionCode:versionName[,...] published to the app market, which
 * is then installed (its update provider, {@link AppMarketUpdateProvider})</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private static final int MAX_HOPS = 5;

    @Test
    public void start() throws Exception {
        System.out.println("HOST engine server: " + LocalGameServer.ensureStarted().getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("HOST application: " + app.getClass().getName());
        String process = android.os.Process.myProcessName();
        System.out.println("HOST process: " + (process != null ? process : Application.getProcessName()));
        bindServices(app);
        signAsReleased(app);
        if (!System.getProperty("appmarket.publish", "").isEmpty()) {
            installAppMarket(app);
        }
        if (Boolean.getBoolean("host.agreed")) {
            UserPrivacyManager.getInstance().signGuestFromLocal(LocaleUtil.getCountry(), false);
        }
        String qualifiers = System.getProperty("host.qualifiers", "");
        if (!qualifiers.isEmpty()) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        String grant = System.getProperty("host.grant", "");
        if (!grant.isEmpty()) {
            shadowOf(app).grantPermissions(grant.split(","));
        }
        // The microphone gives silence at the recording's own pace, as a device's does.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / (2L * record.getSampleRate() * record.getChannelCount()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        String widget = System.getProperty("host.widget", "");
        Intent intent = widget.isEmpty() ? buildIntent(app) : null;
        if (intent == null && widget.isEmpty()) {
            System.out.println("HOST no activity to start");
            return;
        }
        Activity shown = widget.isEmpty() ? null : showWidget(app, widget);
        int launches = Integer.getInteger("host.launches", 1);
        List<ActivityController<? extends Activity>> opened = new ArrayList<>();
        for (int hop = 0; hop < MAX_HOPS * launches && intent != null; hop++) {
            ActivityController<? extends Activity> controller = open(app, intent);
            if (controller == null) {
                break;
            }
            Activity activity = controller.get();
            if (!activity.isFinishing() || shown == null) {
                shown = activity;
            }
            opened.add(controller);
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null && --launches > 0) {
                // The user leaves the screens this start opened, then makes the start again.
                for (ActivityController<? extends Activity> screen : opened) {
                    screen.pause().stop().destroy();
                }
                opened.clear();
                shown = null;
                intent = buildIntent(app);
            }
        }
        if (shown == null) {
            return;
        }
        View decor = shown.getWindow().getDecorView();
        for (String click : System.getProperty("host.click", "").split(",")) {
            if (click.isEmpty()) {
                continue;
            }
            int id = app.getResources().getIdentifier(click, "id", app.getPackageName());
            // The view in the topmost window that holds it: the screen or a window over it (a dialog).
            List<View> over = WindowManagerGlobal.getInstance().getWindowViews();
            View target = null;
            for (int w = over.size() - 1; id != 0 && target == null && w >= Math.max(0, over.indexOf(decor)); w--) {
                target = over.get(w).findViewById(id);
            }
            System.out.println("HOST click: " + click + (target == null ? " (no such view)" : ""));
            if (target != null) {
                target.performClick();
                for (long waited = 0; waited < Long.getLong("host.wait", 2000L); waited += 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
                Intent started = shadowOf(app).getNextStartedActivity();
                if (started != null) {
                    System.out.println("HOST click started: " + started + " " + started.getData());
                    // The screens that finished are left, and the started activity is followed as
                    // the start's are (the menu's Restart opens the game again).
                    for (ActivityController<? extends Activity> screen : new ArrayList<>(opened)) {
                        if (screen.get().isFinishing()) {
                            screen.pause().stop().destroy();
                            opened.remove(screen);
                        }
                    }
                }
                for (int hop = 0; hop < MAX_HOPS && started != null; hop++) {
                    ActivityController<? extends Activity> controller = open(app, started);
                    if (controller == null) {
                        break;
                    }
                    opened.add(controller);
                    if (!controller.get().isFinishing()) {
                        shown = controller.get();
                        decor = shown.getWindow().getDecorView();
                    }
                    started = shadowOf(app).getNextStartedActivity();
                }
            }
        }
        System.out.println("HOST resumed: " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));
        // The screen's window and the windows opened over it afterwards (dialogs), bottom to top.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        windows = windows.subList(Math.max(0, windows.indexOf(decor)), windows.size());
        if (windows.isEmpty()) {
            windows = List.of(decor);
        }
        for (View window : windows) {
            printTexts(window);
        }
        screenshot(decor, windows, new File(System.getProperty("host.png", "target/start.png")));
    }

    /** Starts the activity the intent resolves to and runs host.wait; null when no built activity answers it. */
    private static ActivityController<? extends Activity> open(Application app, Intent intent) throws InterruptedException {
        Class<? extends Activity> cls = resolve(app, intent);
        if (cls == null) {
            System.out.println("HOST no built activity for " + intent);
            return null;
        }
        System.out.println("HOST start: " + cls.getName() + " " + intent);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
        for (long waited = 0; waited < Long.getLong("host.wait", 2000L); waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return controller;
    }

    /** Places the provider's widget, runs its update and shows its view on a plain screen. */
    @SuppressWarnings("unchecked")
    private static Activity showWidget(Application app, String provider) throws Exception {
        Class<? extends AppWidgetProvider> cls = (Class<? extends AppWidgetProvider>) Class.forName(provider);
        int infoXml = app.getPackageManager().getReceiverInfo(new ComponentName(app, cls),
                PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        int layout = 0;
        float density = app.getResources().getDisplayMetrics().density;
        int width = 0;
        int height = 0;
        try (XmlResourceParser info = app.getResources().getXml(infoXml)) {
            while (info.next() != XmlResourceParser.START_TAG) {
            }
            layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            android.content.res.TypedArray sizes = app.getResources().obtainAttributes(info,
                    new int[] {android.R.attr.minWidth, android.R.attr.minHeight});
            width = sizes.getDimensionPixelSize(0, 0);
            height = sizes.getDimensionPixelSize(1, 0);
            sizes.recycle();
        }
        String size = System.getProperty("host.widgetsize", "");
        if (size.contains("x")) {
            width = (int) (Integer.parseInt(size.substring(0, size.indexOf('x'))) * density);
            height = (int) (Integer.parseInt(size.substring(size.indexOf('x') + 1)) * density);
        }
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(cls, layout);
        System.out.println("HOST widget: " + provider + " id " + id);
        for (long waited = 0; waited < Long.getLong("host.wait", 2000L); waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(screen);
        int margin = (int) (16 * density);
        frame.setPadding(margin, margin, margin, margin);
        frame.setBackgroundColor(0xFF5B6B7F);
        View view = widgets.getViewFor(id);
        frame.addView(view, new FrameLayout.LayoutParams(width > 0 ? width : -1, height > 0 ? height : -2));
        screen.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * The system's part of a bind: one to a service of the app (through the manifest) creates that
     * service once and answers with its onBind binder (Robolectric's real bound services). One JVM
     * plays the game process and the main one, so the attribution helper that QuickGameService's
     * attribution responses call is the game process's, which sends the request on to the main
     * process again, round and round: the SDK's bind answers with the service's binder for every
     * request but those two, which stay unanswered.
     */
    public static void bindServices(Application app) {
        System.setProperty("robolectric.bindRealServices", "true");
        Intent bind = new Intent("com.hihonor.gameengine.sdk.ACTION_BIND").setPackage(app.getPackageName());
        // The client key a bind carries: the client's package and an id.
        Intent client = new Intent(bind).putExtra("client_key", app.getPackageName() + "@" + UUID.randomUUID());
        IGameServer service = IGameServer.Stub.asInterface(
                Robolectric.buildService(QuickGameService.class, client).create().get().onBind(client));
        IGameServer.Stub server = new IGameServer.Stub() {
            @Override
            public void registerClient(String clientKey, IGameClient callback, int aidlVersion) throws RemoteException {
                service.registerClient(clientKey, callback, aidlVersion);
            }

            @Override
            public void execute(String clientKey, String requestJson) throws RemoteException {
                RemoteRequest request = RemoteRequest.fromJsonString(requestJson);
                if (request == null || !request.getRequestKey().startsWith("Attribution")) {
                    service.execute(clientKey, requestJson);
                }
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, QuickGameService.class), server);
    }

    /**
     * The app is installed as its signed release is: signed by the certificate that
     * app_signature_white_list lists (privacy/local-signer.der), so its own services accept its
     * game processes. Only the app's own package is signed.
     */
    public static void signAsReleased(Application app) throws Exception {
        byte[] der;
        try (InputStream in = AppHost.class.getClassLoader().getResourceAsStream("privacy/local-signer.der")) {
            der = in.readAllBytes();
        }
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        self.signingInfo = new SigningInfo();
        shadowOf(self.signingInfo).setSignatures(new Signature[] {new Signature(der)});
    }

    /** Installs the app market app with its update provider, which answers from the versions published to it. */
    public static void installAppMarket(Application app) {
        PackageInfo market = new PackageInfo();
        market.packageName = "com.hihonor.appmarket";
        shadowOf(app.getPackageManager()).installPackage(market);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.hihonor.appmarket.updatesdk";
        provider.packageName = market.packageName;
        provider.name = AppMarketUpdateProvider.class.getName();
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        Robolectric.buildContentProvider(AppMarketUpdateProvider.class).create(provider);
    }

    private static Intent buildIntent(Application app) {
        String activity = System.getProperty("host.activity");
        String uri = System.getProperty("host.uri");
        String action = System.getProperty("host.action");
        Intent intent = new Intent();
        if (activity != null && !activity.isEmpty()) {
            intent.setComponent(new ComponentName(app, activity));
        }
        if (uri != null && !uri.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
        }
        if (action != null && !action.isEmpty()) {
            intent.setAction(action);
        }
        if (intent.getComponent() == null && intent.getData() == null && intent.getAction() == null) {
            return null;
        }
        for (String pair : System.getProperty("host.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Application app, Intent intent) {
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                name = info.activityInfo.name;
            }
        }
        if (name == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("HOST class not in the build: " + name);
            return null;
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            // Robolectric draws no web content: the page a web view shows is named instead.
            System.out.println("HOST web page: " + ((WebView) view).getUrl());
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("HOST text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void screenshot(View view, List<View> windows, File file) throws Exception {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            System.out.println("HOST screenshot skipped: the window has no size");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] base = new int[2];
        view.getLocationOnScreen(base);
        for (View window : windows) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0] - base[0], at[1] - base[1]);
            window.draw(canvas);
            canvas.restore();
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("HOST screenshot: " + file.getAbsolutePath());
    }
}
