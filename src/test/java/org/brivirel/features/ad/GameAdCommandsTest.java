package org.brivirel.features.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cocos.game.CocosGameHandleV2;
import com.hihonor.adsdk.base.widget.base.AdFlagCloseView;

import org.brivirel.bridge.HybridManager;
import org.brivirel.game.GameRunningManager;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.custom.GameCustomCommandHandler;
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
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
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
    private static final Pattern CALLBACK = Pattern.compile("qg\\.customCallback\\('([^']*)','(.*)'\\);");

    /** Script callbacks the game got, as "event payload" (the event is the action's last word). */
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private AppCompatActivity activity;
    private GameCustomCommandHandler handler;
    private int nextCallbackId = 1;

    /** The engine's handle for one call: keeps what the bridge pushes back. */
    static class Handle implements CocosGameHandleV2.CustomCommandHandle {
        final List<Object> results = new ArrayList<>();
        volatile String outcome;

        @Override public void success() { outcome = "success"; }
        @Override public void failure(String message) { outcome = "failure:" + message; }
        @Override public void pushResult(boolean r) { results.add(r); }
        @Override public void pushResult(int[] r) { results.add(r); }
        @Override public void pushResult(float[] r) { results.add(r); }
        @Override public void pushResult(double[] r) { results.add(r); }
        @Override public void pushResult(boolean[] r) { results.add(r); }
        @Override public void pushResult(byte[] r) { results.add(r); }
        @Override public void pushResult(short[] r) { results.add(r); }
        @Override public void pushResult(String[] r) { results.add(r); }
        @Override public void pushResult(String r) { results.add(r); }
        @Override public void pushResult(long r) { results.add(r); }
        @Override public void pushResult(double r) { results.add(r); }
        @Override public void pushResultNull() { results.add(null); }
    }

    /** A running game (the engine's handle is native): each script it is given is a callback. */
    private static void runRecordingGame() throws Exception {
        Object handle = Proxy.newProxyInstance(CocosGameHandleV2.class.getClassLoader(),
                new Class<?>[] {CocosGameHandleV2.class}, (proxy, method, args) -> {
                    if (method.getName().equals("runScript")) {
                        Matcher m = CALLBACK.matcher((String) args[0]);
                        if (m.matches()) {
                            String key = m.group(1);
                            String action = key.substring(key.lastIndexOf('.') + 1, key.indexOf('_'));
                            EVENTS.add(action.substring(2) + " " + m.group(2));
                        }
                    }
                    return null;
                });
        GameRunningManager manager = GameRunningManager.getInstance();
        Field gameHandle = GameRunningManager.class.getDeclaredField("gameHandle");
        gameHandle.setAccessible(true);
        gameHandle.set(manager, handle);
        GameRuntime.getInstance().setGameRunningManager(manager);
        manager.new GameStateListener().onStateChanged(CocosGameHandleV2.GAME_STATE_UNAVAILABLE, 3);
    }

    /** Games run in a game slot's process, whose application starts the ad SDK. */
    @BeforeClass
    public static void playGameSlot0() {
        System.setProperty("host.process", "com.hihonor.quickgame:Game0");
    }

    @AfterClass
    public static void playMainProcess() {
        System.clearProperty("host.process");
    }

    @Before
    public void setUp() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        activity = controller.setup().get();
        HybridManager hybridManager = new HybridManager(activity, PKG);
        handler = new GameCustomCommandHandler(activity, new FrameLayout(activity), PKG, hybridManager);
        GameRuntime.getInstance().initEngine(activity, PKG, false);
        runRecordingGame();
        EVENTS.clear();
    }

    private static Bundle command(String action, String params) {
        Bundle bundle = new Bundle();
        bundle.putString("type0", "string");
        bundle.putString("0", action);
        bundle.putString("type1", "string");
        bundle.putString("1", params);
        bundle.putInt("argc", 2);
        return bundle;
    }

    private Handle callSync(String action, String params) {
        Handle handle = new Handle();
        handler.onCallCustomCommandSync(handle, command(action, params));
        return handle;
    }

    /** service.ad's create action: the new instance's id. */
    private int create(String action, String params) {
        Handle handle = callSync(action, params);
        assertEquals("success", handle.outcome);
        return ((Long) handle.results.get(0)).intValue();
    }

    /** Listens to each event of the feature's instance (onLoad, onShow...). */
    private void listen(String feature, int instanceId, String... events) {
        for (String event : events) {
            handler.onCallCustomCommand(new Handle(), command(feature + ".on" + event,
                    "{\"instanceId\":" + instanceId + ",\"callbackId\":" + nextCallbackId++ + "}"));
        }
    }

    private void act(String feature, int instanceId, String action) {
        Handle handle = callSync(feature + "." + action, "{\"instanceId\":" + instanceId + "}");
        assertEquals(feature + "." + action + " " + handle.outcome, "success", handle.outcome);
    }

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
        synchronized (EVENTS) {
            return EVENTS.stream().anyMatch(e -> e.equals(event) || e.startsWith(event + " "));
        }
    }

    /** The ad view the instance put in the activity's content (the last child added). */
    private View shownAdView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildCount() > 0);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** A frame drawn on the device: the window's draw listeners hear it (Robolectric draws none itself). */
    private void drawFrame() {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
        decor.getViewTreeObserver().dispatchOnDraw();
    }

    /** The activity's window drawn into a PNG (target/...), to be looked at. */
    private void screenshot(String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The first view of that class in the tree, depth first. */
    private static <T extends View> T find(View view, Class<T> cls) {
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

    @Test
    public void bannerLoadsShowsAndReportsLoadResizeShowAndClose() throws Exception {
        String feature = BannerAdFeature.FEATURE_NAME;
        int id = create(AdFeature.ACTION_CREATE_BANNER_AD, "{\"adUnitId\":\"unit-banner\"}");
        listen(feature, id, "Load", "Resize", "Show", "Close", "Error");
        act(feature, id, "load");
        await("onLoad", got("Load"));
        act(feature, id, "show");
        await("onShow", got("Show"));
        View banner = shownAdView();
        drawFrame();
        await("onResize", got("Resize"));
        screenshot("target/ads-banner.png");
        find(banner, AdFlagCloseView.class).performClick();
        await("onClose", got("Close"));
        System.out.println("EVENTS " + EVENTS);
    }
}
