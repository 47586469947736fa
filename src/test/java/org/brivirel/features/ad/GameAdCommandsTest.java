/*
 * Exercises each ad type end to end through the game's custom commands: commands are built as
 * typed Bundles and passed to GameCustomCommandHandler, on the sync path for create and actions
 * and on the async path for event listeners. The game side is a dynamic proxy written into
 * GameRunningManager; its runScript calls are parsed into EVENTS as "event payload" strings, which
 * await polls while pumping the main looper. Each test creates an instance, registers listeners,
 * loads and shows it, then drives clicks, closes or hides on the real views and checks the exact
 * order of events. Screenshots are written under target/ to be looked at, and the no-fill tests
 * reset their LocalAdSource unit modes in finally blocks.
 */
package org.brivirel.features.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cocos.game.CocosGameHandleV2;
import com.hihonor.adsdk.base.middleware.LocalAdSource;
import com.hihonor.adsdk.base.widget.base.AdFlagCloseView;
import com.hihonor.adsdk.box.portal.BoxPortalActivity;

import org.brivirel.bridge.GameCommands.RecordingHandle;
import org.brivirel.bridge.HybridManager;
import org.brivirel.features.ad.selfrenderad.SelfRenderAdButton;
import org.brivirel.features.ad.selfrenderad.SelfRenderAdImage;
import org.brivirel.game.DisplayController;
import org.brivirel.game.GameRunningManager;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.custom.GameCustomCommandHandler;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.stream.Collectors;
import java.util.regex.Pattern;

/**
 * Each ad type a game asks for, through its custom commands as the engine hands them to
 * GameCustomCommandHandler: service.ad creates the instance, the type's own feature loads and
 * shows it from the local ad source, and its events come back to the game as script callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameAdCommandsTest {
    private static final String PKG = "com.example.game.blocks";
    /**
     * Matches a whole script of the form qg.customCallback('key','payload'); group 1 is the key,
     * and group 2 is everything up to the closing "');", quotes included.
     */
    private static final Pattern CALLBACK = Pattern.compile("qg\\.customCallback\\('([^']*)','(.*)'\\);");

    /** Script callbacks the game got, as "event payload" (the event is the action's last word). */
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private AppCompatActivity activity;
    private GameCustomCommandHandler handler;
    /**
     * Each listener registration takes a fresh callback id; JUnit builds a new test instance per
     * test, so numbering restarts at 1 for every test.
     */
    private int nextCallbackId = 1;

    /** A running game (the engine's handle is native): each script it is given is a callback. */
    private static void runRecordingGame() throws Exception {
        // Only runScript is recorded; any other call on the handle does nothing and returns null.
        Object handle = Proxy.newProxyInstance(CocosGameHandleV2.class.getClassLoader(),
                new Class<?>[] {CocosGameHandleV2.class}, (proxy, method, args) -> {
                    if (method.getName().equals("runScript")) {
                        Matcher m = CALLBACK.matcher((String) args[0]);
                        if (m.matches()) {
                            String key = m.group(1);
                            // The action lies between the key's last '.' and its first '_': for a
                            // key such as "ad.onLoad_3" this gives "onLoad", and substring(2)
                            // records "Load".
                            String action = key.substring(key.lastIndexOf('.') + 1, key.indexOf('_'));
                            EVENTS.add(action.substring(2) + " " + m.group(2));
                        }
                    }
                    return null;
                });
        GameRunningManager manager = GameRunningManager.getInstance();
        // The field is written by reflection so that scripts the manager runs reach the proxy.
        Field gameHandle = GameRunningManager.class.getDeclaredField("gameHandle");
        gameHandle.setAccessible(true);
        gameHandle.set(manager, handle);
        GameRuntime.getInstance().setGameRunningManager(manager);
        // A state change is fed through the manager's own listener, the way the engine would
        // report it.
        manager.new GameStateListener().onStateChanged(CocosGameHandleV2.GAME_STATE_UNAVAILABLE, 3);
    }

    /** Games run in a game slot's process, whose application starts the ad SDK. */
    @BeforeClass
    public static void playGameSlot0() {
        // Set for the whole class and cleared in playMainProcess, so the setting does not carry
        // over into other test classes in the same JVM.
        System.setProperty("host.process", "com.hihonor.quickgame:Game0");
    }

    @AfterClass
    public static void playMainProcess() {
        System.clearProperty("host.process");
    }

    @Before
    public void setUp() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompatActivity needs an AppCompat theme once
        // its views are created.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        activity = controller.setup().get();
        HybridManager hybridManager = new HybridManager(activity, PKG);
        handler = new GameCustomCommandHandler(activity, new FrameLayout(activity), PKG, hybridManager);
        // The engine is initialised before the recording game is installed; EVENTS is cleared last
        // so that nothing from setup counts.
        GameRuntime.getInstance().initEngine(activity, PKG, false);
        runRecordingGame();
        // The game's loading is over: its splash stage has ended, no full-screen ad is up.
        DisplayController.getInstance().clear();
        DisplayController.getInstance().setSplashAdFinished(true);
        EVENTS.clear();
    }

    /**
     * Shaped like the engine's argument bundle: two string arguments, each with its typeN entry,
     * plus argc.
     */
    private static Bundle command(String action, String params) {
        Bundle bundle = new Bundle();
        bundle.putString("type0", "string");
        bundle.putString("0", action);
        bundle.putString("type1", "string");
        bundle.putString("1", params);
        bundle.putInt("argc", 2);
        return bundle;
    }

    /**
     * On the sync path the outcome and results are in the handle by the time this returns.
     */
    private RecordingHandle callSync(String action, String params) {
        RecordingHandle handle = new RecordingHandle();
        handler.onCallCustomCommandSync(handle, command(action, params));
        return handle;
    }

    /** service.ad's create action: the new instance's id. */
    private int create(String action, String params) {
        RecordingHandle handle = callSync(action, params);
        assertEquals("success", handle.outcome);
        // The new id comes back as a Long in the first result.
        return ((Long) handle.results.get(0)).intValue();
    }

    /** Listens to each event of the feature's instance (onLoad, onShow...). */
    private void listen(String feature, int instanceId, String... events) {
        for (String event : events) {
            // Registration goes through the async path; its handle is discarded because the events
            // arrive later as script callbacks.
            handler.onCallCustomCommand(new RecordingHandle(), command(feature + ".on" + event,
                    "{\"instanceId\":" + instanceId + ",\"callbackId\":" + nextCallbackId++ + "}"));
        }
    }

    private void act(String feature, int instanceId, String action) {
        act(feature, instanceId, action, null);
    }

    /** An action on the instance; params (a JSON object) are sent along with the instance id. */
    private void act(String feature, int instanceId, String action, String params) {
        // params must be JSON object text starting with '{'; its brace is dropped and its fields
        // follow the id, so id 3 with {"adId":"a"} becomes {"instanceId":3,"adId":"a"}.
        String idParam = "{\"instanceId\":" + instanceId;
        RecordingHandle handle = callSync(feature + "." + action,
                params == null ? idParam + "}" : idParam + "," + params.substring(1));
        assertEquals(feature + "." + action + " " + handle.outcome, "success", handle.outcome);
    }

    /**
     * Polls for up to 10 s of wall time, advancing the main looper 20 ms and sleeping 10 ms per
     * round; the failure message lists every event received so far.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + ", events: " + EVENTS, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private static BooleanSupplier got(String event) {
        return () -> gotNow(event);
    }

    private static boolean gotNow(String event) {
        // Streaming a synchronized list is not covered by its own locking, so the lock is held
        // while other threads may still be adding.
        synchronized (EVENTS) {
            // Matches the bare event or the event followed by a space and its payload, so "Show"
            // does not match an entry like "ShowX".
            return EVENTS.stream().anyMatch(e -> e.equals(event) || e.startsWith(event + " "));
        }
    }

    /** The events the game got so far, in order, without their payloads. */
    private static List<String> names() {
        synchronized (EVENTS) {
            // Keeps each entry's first space-separated word; payloads may contain spaces, but
            // event names do not.
            return EVENTS.stream().map(e -> e.split(" ")[0]).collect(Collectors.toList());
        }
    }

    /** The ad view the instance put in the activity's content (the last child added). */
    private View shownAdView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Fails if nothing has been added to the content view.
        assertTrue(content.getChildCount() > 0);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** A frame drawn on the device: the window's draw listeners hear it (Robolectric draws none itself). */
    private void drawFrame() {
        View decor = activity.getWindow().getDecorView();
        // The decor is measured at exactly its current size and laid out in place, so sizes are
        // settled before dispatchOnDraw notifies the draw listeners, whose work the tests then
        // await as onResize.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
        decor.getViewTreeObserver().dispatchOnDraw();
    }

    /** The activity's window drawn into a PNG (target/...), to be looked at. */
    private void screenshot(String path) throws Exception {
        screenshot(activity, path);
    }

    private static void screenshot(android.app.Activity shown, String path) throws Exception {
        View decor = shown.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this needs a decor that has been laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The first view of that class in the tree, depth first. */
    private static <T extends View> T find(View view, Class<T> cls) {
        // The view itself is checked first, then its children in index order; the first match
        // found depth first wins, or null is returned.
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Creates the ad, listens to the events, loads it and shows it; returns the instance id. */
    private int loadAndShow(String createAction, String params, String feature, String... events)
            throws Exception {
        // Listeners are registered before load so that onLoad cannot be missed, and show waits for
        // onLoad so the ad is ready.
        int id = create(createAction, params);
        listen(feature, id, events);
        act(feature, id, "load");
        await(feature + " onLoad", got("Load"));
        act(feature, id, "show");
        await(feature + " onShow", got("Show"));
        return id;
    }

    @Test
    public void bannerLoadsShowsAndReportsLoadResizeShowAndClose() throws Exception {
        loadAndShow(AdFeature.ACTION_CREATE_BANNER_AD, "{\"adUnitId\":\"unit-banner\"}",
                BannerAdFeature.FEATURE_NAME, "Load", "Resize", "Show", "Close", "Error");
        View banner = shownAdView();
        drawFrame();
        await("onResize", got("Resize"));
        screenshot("target/ads-banner.png");
        find(banner, AdFlagCloseView.class).performClick();
        await("onClose", got("Close"));
        // Resize comes after Show because it fires only once drawFrame has run; Error was listened
        // to and must not appear.
        assertEquals(List.of("Load", "Show", "Resize", "Close"), names());
    }

    @Test
    public void interstitialShowsAndReportsShowThenClose() throws Exception {
        loadAndShow(AdFeature.ACTION_CREATE_INTERSTITIAL_AD, "{\"adUnitId\":\"unit-inter\"}",
                InterstitialAdFeature.FEATURE_NAME, "Load", "Show", "Close", "Error");
        // Nothing is clicked; the test waits for the interstitial to report its close without
        // further input.
        await("onClose", got("Close"));
        assertEquals(List.of("Load", "Show", "Close"), names());
    }

    @Test
    public void interstitialShowThatFoundNoAdIsNotReplayedByALaterLoad() throws Exception {
        // NO_FILL makes the source return no ad for this unit only.
        LocalAdSource.get().setUnitMode("unit-inter-nofill", LocalAdSource.Mode.NO_FILL);
        try {
            String feature = InterstitialAdFeature.FEATURE_NAME;
            int id = create(AdFeature.ACTION_CREATE_INTERSTITIAL_AD, "{\"adUnitId\":\"unit-inter-nofill\"}");
            listen(feature, id, "Load", "Show", "Error");
            // show is called without a prior load, so it finds no ad and must report onError.
            act(feature, id, "show");
            await("onError", got("Error"));
            LocalAdSource.get().setUnitMode("unit-inter-nofill", LocalAdSource.Mode.FILL);
            act(feature, id, "load");
            await("onLoad", got("Load"));
            // 30 more rounds, about 600 ms of looper time, give a replayed show the chance to
            // surface; none may, so the list stays Error then Load.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            assertEquals(List.of("Error", "Load"), names());
        } finally {
            // A null mode clears the unit's setting so that later tests get a normal fill.
            LocalAdSource.get().setUnitMode("unit-inter-nofill", null);
        }
    }

    @Test
    public void nativeShowsAndReportsResizeClickAndClose() throws Exception {
        loadAndShow(AdFeature.ACTION_CREATE_NATIVE_AD, "{\"adUnitId\":\"unit-native\"}",
                NativeAdFeature.FEATURE_NAME, "Load", "Resize", "Show", "Click", "Close", "Error");
        View ad = shownAdView();
        drawFrame();
        await("onResize", got("Resize"));
        screenshot("target/ads-native.png");
        // A click on the ad's root view must count as an ad click.
        ad.performClick();
        await("onClick", got("Click"));
        find(ad, AdFlagCloseView.class).performClick();
        await("onClose", got("Close"));
        assertEquals(List.of("Load", "Show", "Resize", "Click", "Close"), names());
    }

    @Test
    public void boxShowsItsAdsAndReportsResizeAndHide() throws Exception {
        int id = loadAndShow(AdFeature.ACTION_CREATE_BOX_AD, "{\"adUnitId\":\"unit-box\"}",
                BoxAdFeature.FEATURE_NAME, "Load", "Resize", "Show", "Hide", "Close", "Error");
        View box = shownAdView();
        RecyclerView list = box.findViewById(com.hihonor.adsdk.picturetextad.R.id.ad_box_banner_recycler_view);
        // The local source fills the box with five ads.
        assertEquals(5, list.getAdapter().getItemCount());
        drawFrame();
        await("onResize", got("Resize"));
        screenshot("target/ads-box.png");
        // hide is sent as a command rather than a view click, and onHide must follow with no
        // Close.
        act(BoxAdFeature.FEATURE_NAME, id, "hide");
        await("onHide", got("Hide"));
        assertEquals(List.of("Load", "Show", "Resize", "Hide"), names());
    }

    @Test
    public void carouselBoxShowsAndItsCloseReportsClose() throws Exception {
        loadAndShow(AdFeature.ACTION_CREATE_CAROUSEL_BOX_AD, "{\"adUnitId\":\"unit-box\"}",
                CarouselBoxAdFeature.FEATURE_NAME, "Load", "Resize", "Show", "Close", "Error");
        View box = shownAdView();
        drawFrame();
        await("onResize", got("Resize"));
        screenshot("target/ads-carousel.png");
        // The carousel is closed through its own close view, not AdFlagCloseView.
        box.findViewById(com.hihonor.adsdk.picturetextad.R.id.ad_close_view).performClick();
        await("onClose", got("Close"));
        assertEquals(List.of("Load", "Show", "Resize", "Close"), names());
    }

    @Test
    public void drawerBoxShowsAndHides() throws Exception {
        int id = loadAndShow(AdFeature.ACTION_CREATE_DRAWER_BOX_AD, "{\"adUnitId\":\"unit-box\"}",
                DrawerBoxAdFeature.FEATURE_NAME, "Load", "Resize", "Show", "Hide", "Close", "Error");
        View box = shownAdView();
        drawFrame();
        await("onResize", got("Resize"));
        screenshot("target/ads-drawer.png");
        act(DrawerBoxAdFeature.FEATURE_NAME, id, "hide");
        View openTab = box.findViewById(com.hihonor.adsdk.picturetextad.R.id.tv_open_view);
        // Hiding folds the drawer instead of removing it: the open tab becoming visible is the
        // signal, and no Hide event is expected in the list.
        await("the drawer to fold", () -> openTab.getVisibility() == View.VISIBLE);
        assertEquals(List.of("Load", "Show", "Resize"), names());
    }

    @Test
    public void portalBoxOpensItsActivityAndReportsShowAndClose() throws Exception {
        String feature = PortalBoxAdFeature.FEATURE_NAME;
        int id = create(AdFeature.ACTION_CREATE_PORTAL_BOX_AD, "{\"adUnitId\":\"unit-portal\"}");
        listen(feature, id, "Load", "Show", "Close", "Error");
        act(feature, id, "load");
        await("onLoad", got("Load"));
        act(feature, id, "show");
        AtomicReference<Intent> startedRef = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in the reference across polls.
        await("the portal activity", () -> startedRef.updateAndGet(
                i -> i != null ? i : shadowOf(activity).getNextStartedActivity()) != null);
        Intent started = startedRef.get();
        assertEquals(BoxPortalActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric does not launch the started intent; the test builds the portal activity from
        // it.
        ActivityController<BoxPortalActivity> portal = Robolectric.buildActivity(BoxPortalActivity.class, started)
                .setup();
        await("onShow", got("Show"));
        screenshot(portal.get(), "target/ads-portal.png");
        portal.get().findViewById(com.hihonor.adsdk.picturetextad.R.id.ad_box_portal_close_btn).performClick();
        // Close is awaited only after the portal activity has been torn down.
        portal.pause().stop().destroy();
        await("onClose", got("Close"));
        // The portal's show, then an impression of each ad in it, each told to the game as onShow.
        List<String> names = names();
        assertEquals("Load", names.get(0));
        // Every event between the first and the last must be Show; how many there are depends on
        // the number of ads in the portal.
        assertEquals(Set.of("Show"), new HashSet<>(names.subList(1, names.size() - 1)));
        assertEquals("Close", names.get(names.size() - 1));
    }

    /**
     * style is raw JSON inserted into the params as is.
     */
    private void createComponent(int id, String adId, String type, String style) {
        act(SelfRenderNativeAdFeature.FEATURE_NAME, id, "createComponent", "{\"adId\":\"" + adId
                + "\",\"componentType\":\"" + type + "\",\"style\":" + style + "}");
    }

    @Test
    public void selfRenderAdIsBuiltFromItsComponentsShownAndReportsClickAndClose() throws Exception {
        String feature = SelfRenderNativeAdFeature.FEATURE_NAME;
        int id = create(AdFeature.ACTION_CREATE_NATIVE_ADVANCE_AD,
                "{\"adUnitId\":\"unit-selfrender\",\"style\":{\"left\":0,\"top\":150}}");
        listen(feature, id, "Load", "Resize", "Show", "Click", "Close", "Error", "CreateComponentSucc");
        act(feature, id, "load");
        await("onLoad", got("Load"));
        // The first event is onLoad, whose payload's adList holds the ads; the first ad's id ties
        // each component to it.
        JSONObject ad = new JSONObject(EVENTS.get(0).substring("Load ".length())).getJSONArray("adList")
                .getJSONObject(0);
        String adId = ad.getString("adId");
        createComponent(id, adId, "Rect", "{\"left\":0,\"top\":0,\"width\":320,\"height\":200,"
                + "\"color\":\"#FFFFFF\",\"borderRadius\":12}");
        createComponent(id, adId, "AdImage", "{\"imageStyle\":\"img1\",\"left\":10,\"top\":10,"
                + "\"width\":80,\"height\":80}");
        createComponent(id, adId, "AdText", "{\"textStyle\":\"title\",\"left\":100,\"top\":10,"
                + "\"width\":120,\"height\":40,\"fontSize\":12,\"color\":\"#1A1A1A\"}");
        createComponent(id, adId, "AdLogo", "{\"left\":10,\"top\":100}");
        createComponent(id, adId, "AdButton", "{\"left\":100,\"top\":60,\"width\":140,\"height\":84}");
        createComponent(id, adId, "AdCloseButton", "{\"left\":240,\"top\":0}");
        // Six components are always created; AdPrivacy is added only when promotionPurpose is 0,
        // which makes seven.
        int components = 6;
        if (ad.getInt("promotionPurpose") == 0) {
            createComponent(id, adId, "AdPrivacy", "{\"fontSize\":10,\"privacyStyle\":\"light\"}");
            components++;
        }
        int expected = components;
        // The count is copied into a final local for the lambda, and the wait ends when exactly
        // that many CreateComponentSucc events have arrived.
        await("the components", () -> names().stream().filter("CreateComponentSucc"::equals).count() == expected);
        act(feature, id, "show");
        await("onShow", got("Show"));
        View shown = shownAdView();
        drawFrame();
        await("onResize", got("Resize"));
        SelfRenderAdImage image = find(shown, SelfRenderAdImage.class);
        // The image loads asynchronously, so the screenshot waits until it holds a BitmapDrawable.
        await("the ad image", () -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        screenshot("target/ads-selfrender.png");
        find(shown, SelfRenderAdButton.class).performClick();
        await("onClick", got("Click"));
        find(shown, AdFlagCloseView.class).performClick();
        await("onClose", got("Close"));
        List<String> names = names();
        // Component acknowledgements are removed so that only the ad's own events are compared.
        names.removeIf("CreateComponentSucc"::equals);
        assertEquals(List.of("Load", "Show", "Resize", "Click", "Close"), names);
    }

    @Test
    public void boxNoFillReachesTheGameAsNoAvailableAd() throws Exception {
        LocalAdSource.get().setUnitMode("unit-box-nofill", LocalAdSource.Mode.NO_FILL);
        try {
            String feature = BoxAdFeature.FEATURE_NAME;
            int id = create(AdFeature.ACTION_CREATE_BOX_AD, "{\"adUnitId\":\"unit-box-nofill\"}");
            listen(feature, id, "Load", "Error");
            act(feature, id, "load");
            await("onError", got("Error"));
            // 200 ms more looper time lets any late event appear before the list is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(List.of("Error"), names());
            JSONObject error = new JSONObject(EVENTS.get(0).substring("Error ".length()));
            // The no-fill reaches the game with errCode 1002, the same code the rewarded video
            // test expects.
            assertEquals(1002, error.getInt("errCode"));
        } finally {
            LocalAdSource.get().setUnitMode("unit-box-nofill", null);
        }
    }
}
