package com.cocos.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGameCoreHandle;
import com.cocos.game.CocosGameHandleV2;
import com.cocos.game.CocosGamePackageManager;
import com.cocos.game.CocosGameRuntimeV2;
import com.cocos.game.CocosGameUserManager;
import com.cocos.game.CocosGameV2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The Cocos runtime as the loading stages and GameRunningManager drive it: install an rpk, run it
 * on the stand-in engine to its first frame with a custom command from the game to the app, run a
 * script, remove the package.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosRuntimeTest {
    private static final String GAME = "com.example.tinygame";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private CocosGameRuntimeV2 runtime;
    private CocosGamePackageManager packages;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle options = new Bundle();
        options.putString("rt_runtime_storage_path_app", tmp.newFolder("app").getAbsolutePath());
        options.putString("rt_runtime_storage_path_cache", tmp.newFolder("cache").getAbsolutePath());
        options.putString("rt_runtime_storage_path_core", tmp.newFolder("core").getAbsolutePath());
        options.putString("rt_runtime_storage_path_user", tmp.newFolder("user").getAbsolutePath());
        options.putString("rt_runtime_storage_path_plugin", tmp.newFolder("plugin").getAbsolutePath());
        AtomicReference<Object> created = new AtomicReference<>();
        CocosGameV2.createRuntime(activity, options, new CocosGameRuntimeV2.RuntimeCreateListener() {
            @Override
            public void onSuccess(CocosGameRuntimeV2 r) {
                created.set(r);
            }

            @Override
            public void onFailure(Throwable error) {
                created.set(error);
            }
        });
        assertTrue(String.valueOf(created.get()), created.get() instanceof CocosGameRuntimeV2);
        runtime = (CocosGameRuntimeV2) created.get();
        packages = (CocosGamePackageManager) runtime.getManager("rt_manager_game_package", null);
    }

    @Test
    public void installsRunsToFirstFrameHandsCustomCommandAndRemoves() throws Exception {
        File rpk = rpk("main.js",
                "var answer = 'none';\n"
                        + "rt.callCustomCommand(function (a, b) { answer = a + ':' + b; },\n"
                        + "    function (msg) { answer = 'failed ' + msg; }, 'rt-hello', 7);\n"
                        + "function reply() { return answer; }\n");
        Install install = install(rpk);
        assertNull(String.valueOf(install.failure), install.failure);
        assertTrue(install.done);
        Bundle info = packages.getPackageInfo(GAME);
        assertNotNull(info);
        assertTrue(new File(info.getString("rt_package_content_path"), "main.js").isFile());

        AtomicReference<Object> core = new AtomicReference<>();
        runtime.loadCore(new Bundle(), new CocosGameRuntimeV2.CoreLoadListener() {
            @Override
            public void onSuccess(CocosGameCoreHandle coreHandle) {
                core.set(coreHandle);
            }

            @Override
            public void onFailure(Throwable error) {
                core.set(error);
            }
        });
        waitFor(() -> core.get() != null);
        assertTrue(String.valueOf(core.get()), core.get() instanceof CocosGameCoreHandle);

        Bundle handleOptions = new Bundle();
        handleOptions.putString("rt_game_user_id", "user1");
        AtomicReference<CocosGameHandleV2> created = new AtomicReference<>();
        runtime.createGameHandle(activity, handleOptions, (CocosGameCoreHandle) core.get(),
                new CocosGameRuntimeV2.GameHandleCreateListener() {
                    @Override
                    public void onSuccess(CocosGameHandleV2 gameHandle) {
                        created.set(gameHandle);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        throw new AssertionError(error);
                    }
                });
        CocosGameHandleV2 game = created.get();
        List<Bundle> commands = new ArrayList<>();
        game.setCustomCommandListener(new CocosGameHandleV2.CustomCommandListener() {
            @Override
            public void onCallCustomCommand(CocosGameHandleV2.CustomCommandHandle handle, Bundle codes) {
                commands.add(codes);
                handle.pushResult("hi");
                handle.pushResult(42L);
                handle.success();
            }

            @Override
            public void onCallCustomCommandSync(CocosGameHandleV2.CustomCommandHandle handle, Bundle codes) {
                handle.failure("not here");
            }
        });
        List<Long> frames = new ArrayList<>();
        game.setGameDrawFrameListener(frames::add);
        List<Integer> states = new ArrayList<>();
        game.setGameStateListener(new CocosGameHandleV2.GameStateChangeListener() {
            @Override
            public void onStateChanged(int prevState, int nextState) {
                states.add(nextState);
            }

            @Override
            public void preStateChange(int prevState, int nextState) {
            }

            @Override
            public void onFailure(int prevState, int nextState, Throwable e) {
                throw new AssertionError(e);
            }
        });

        assertTrue(game.setGameStartOptions(GAME, new Bundle()));
        game.create();
        game.start("");
        game.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(List.of(1, 2, 3), states);
        // the play is recorded for the user (UserGameHandle, apps table through AppProvider)
        Bundle played = ((CocosGameUserManager) runtime.getManager("rt_manager_user", null)).getGameInfo("user1", GAME);
        assertNotNull(played);
        assertEquals(1, played.getInt("rt_user_game_played"));
        assertEquals(CocosGameHandleV2.GAME_STATE_PLAYING, game.getGameState());
        assertFalse("no first frame", frames.isEmpty());
        assertEquals(1, commands.size());
        Bundle command = commands.get(0);
        assertEquals(2, command.getInt("argc"));
        assertEquals("rt-hello", command.getString("0"));
        assertEquals("string", command.getString("type0"));
        assertEquals(7L, command.getLong("1"));
        assertEquals("long", command.getString("type1"));

        AtomicReference<String> reply = new AtomicReference<>();
        game.runScript("reply()", new CocosGameHandleV2.GameRunScriptListener() {
            @Override
            public void onSuccess(String result, Bundle codes) {
                reply.set(result);
            }

            @Override
            public void onFailure(Throwable e) {
                reply.set("failure " + e.getMessage());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hi:42", reply.get());

        game.destroy();
        assertEquals(CocosGameHandleV2.GAME_STATE_UNAVAILABLE, game.getGameState());

        AtomicReference<Object> removed = new AtomicReference<>();
        packages.removePackage(GAME, new CocosGamePackageManager.PackageRemoveListener() {
            @Override
            public void onRemoveSuccess() {
                removed.set(Boolean.TRUE);
            }

            @Override
            public void onRemoveFailure(Throwable error) {
                removed.set(error);
            }
        });
        waitFor(() -> removed.get() != null);
        assertEquals(Boolean.TRUE, removed.get());
        assertNull(packages.getPackageInfo(GAME));
    }

    @Test
    public void damagedRpkFailsTheInstall() throws Exception {
        File rpk = tmp.newFile("broken.rpk");
        Files.write(rpk.toPath(), "PK\u0003\u0004 this is not a whole zip".getBytes(StandardCharsets.ISO_8859_1));

        Install install = install(rpk);

        assertFalse(install.done);
        assertNotNull(install.failure);
        assertTrue(install.failure.getMessage(),
                install.failure.getMessage().startsWith("zip file is not valid, maybe it is broken"));
        assertNull(packages.getPackageInfo(GAME));
    }

    @Test
    public void scriptOfAGameThatIsNotRunningFails() throws Exception {
        // runScript before start: the engine refuses and the listener hears it at once
        Install install = install(rpk("game.js", "var x = 1;\n"));
        assertTrue(install.done);
        AtomicReference<Object> core = new AtomicReference<>();
        runtime.loadCore(null, new CocosGameRuntimeV2.CoreLoadListener() {
            @Override
            public void onSuccess(CocosGameCoreHandle coreHandle) {
                core.set(coreHandle);
            }

            @Override
            public void onFailure(Throwable error) {
                core.set(error);
            }
        });
        waitFor(() -> core.get() != null);
        AtomicReference<CocosGameHandleV2> created = new AtomicReference<>();
        Bundle handleOptions = new Bundle();
        handleOptions.putString("rt_game_user_id", "user2");
        runtime.createGameHandle(activity, handleOptions, (CocosGameCoreHandle) core.get(),
                new CocosGameRuntimeV2.GameHandleCreateListener() {
                    @Override
                    public void onSuccess(CocosGameHandleV2 gameHandle) {
                        created.set(gameHandle);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        throw new AssertionError(error);
                    }
                });
        CocosGameHandleV2 game = created.get();
        assertTrue(game.setGameStartOptions(GAME, new Bundle()));
        game.create();
        AtomicReference<String> failure = new AtomicReference<>();
        game.runScript("x", new CocosGameHandleV2.GameRunScriptListener() {
            @Override
            public void onSuccess(String result, Bundle codes) {
                failure.set("ran: " + result);
            }

            @Override
            public void onFailure(Throwable e) {
                failure.set(e.getMessage());
            }
        });
        assertEquals("game is not running", failure.get());
        game.destroy();
    }

    private File rpk(String entryName, String entry) throws Exception {
        File rpk = tmp.newFile(GAME + ".rpk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(rpk))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(("{\"package\":\"" + GAME + "\",\"name\":\"Tiny\",\"versionCode\":1,"
                    + "\"versionName\":\"1.0\",\"minPlatformVersion\":1100}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(entryName));
            zip.write(entry.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("res/"));
            zip.closeEntry();
        }
        return rpk;
    }

    /** The bundle GameLoadingStageDownloadPackage builds (CocosConfig.buildInstallGamePackageOptions). */
    private Install install(File rpk) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("rt_package_game_id", GAME);
        bundle.putString("rt_package_path", rpk.getAbsolutePath());
        bundle.putString("rt_package_hash", null);
        bundle.putString("rt_package_version", "decompression");
        bundle.putString("rt_package_extra", null);
        bundle.putBoolean("rt_package_merge", false);
        bundle.putBoolean("rt_package_delete_cpk", true);
        Install install = new Install();
        packages.installPackage(bundle, install);
        waitFor(() -> install.done || install.failed);
        return install;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static final class Install implements CocosGamePackageManager.PackageInstallListener {
        volatile boolean done;
        volatile boolean failed;
        Throwable failure;

        @Override
        public void onInstallStart() {
        }

        @Override
        public void onInstallProgress(float percent) {
        }

        @Override
        public void onInstallSuccess() {
            done = true;
        }

        @Override
        public void onInstallFailure(@NonNull Throwable error) {
            failure = error;
            failed = true;
        }
    }
}
