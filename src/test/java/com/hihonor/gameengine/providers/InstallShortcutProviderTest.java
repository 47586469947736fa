/*
 * Exercises the shortcut content provider through ContentResolver.call on its authority. Each
 * call's extras name the source package and the game package, and each answer is read from the
 * bundle's boolean "result". Setup registers the provider with Robolectric under that authority so
 * the resolver routes calls to it. One test walks through the supported check, the installed check
 * before and after ShortcutManager.install for the same game, and the install and uninstall calls.
 * The other shows that hasInstalled throws IllegalArgumentException when the source package is
 * null or the game package is empty.
 */
package com.hihonor.gameengine.providers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import org.brivirel.common.utils.ShortcutManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shortcut query provider other apps call: whether shortcuts are supported, whether a game has
 * its home-screen shortcut, and the install call (which this engine refuses).
 */
@RunWith(RobolectricTestRunner.class)
public class InstallShortcutProviderTest {
    private static final Uri PROVIDER = Uri.parse("content://com.hihonor.quickgame.shortcut");

    private final Application app = RuntimeEnvironment.getApplication();
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(InstallShortcutProvider.class, "com.hihonor.quickgame.shortcut");
        resolver = app.getContentResolver();
    }

    private static Bundle extras(String sourcePkg, String quickAppPkg) {
        Bundle extras = new Bundle();
        extras.putString("sourcePkg", sourcePkg);
        extras.putString("quickAppPkg", quickAppPkg);
        return extras;
    }

    /**
     * The provider must return a non-null bundle; a null answer fails here with a
     * NullPointerException.
     */
    private boolean call(String method, Bundle extras) {
        return resolver.call(PROVIDER, method, null, extras).getBoolean("result");
    }

    @Test
    public void answersItsThreeCalls() {
        assertTrue(call("isSupported", extras("com.example.market", "com.example.game")));

        assertFalse(call("hasInstalled", extras("com.example.market", "com.example.game")));
        // The shortcut is added directly through ShortcutManager, so hasInstalled flips from false
        // before it to true after it.
        assertTrue(ShortcutManager.install(app, "com.example.game", "Game", null, null));
        assertTrue(call("hasInstalled", extras("com.example.market", "com.example.game")));

        Bundle install = extras("com.example.market", "com.example.other");
        install.putString("params", "{}");
        // Install answers false even with params supplied, and uninstall also answers false.
        assertFalse(call("install", install));
        assertFalse(call("uninstall", install));
    }

    @Test
    public void hasInstalledNeedsBothPackages() {
        // The exception thrown inside the provider reaches the caller through
        // ContentResolver.call, as both assertions expect.
        assertThrows(IllegalArgumentException.class,
                () -> call("hasInstalled", extras(null, "com.example.game")));
        assertThrows(IllegalArgumentException.class,
                () -> call("hasInstalled", extras("com.example.market", "")));
    }
}
