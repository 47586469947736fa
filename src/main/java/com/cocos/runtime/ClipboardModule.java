/*
 * Bridges clipboard reads and writes from native game code to the Android clipboard. Each request
 * from native runs on the activity's UI thread and ends with a native callback:
 * nativeOnGetClipboardData with the text, or nativeOnSetClipboardData with a success flag. When
 * queryListener is set, the host receives the request together with getHandle or setHandle and
 * decides the outcome by calling success or failure on it; otherwise the clipboard is used
 * directly. The constructor also ties creation and destruction of the native side to the game's
 * state changes.
 */
package com.cocos.runtime;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGameHandleV2;
import com.cocos.game.GameSystemJNI;
import com.cocos.game.ModuleRuntimeClipboardJNI;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

public final class ClipboardModule extends ModuleRuntimeClipboardJNI {
    public final GameSystemJNI gameSystem;
    public final ClipboardManager clipboardManager;

    public CocosGameHandleV2.GameQueryClipboardListener queryListener;

    /**
     * Used only when queryListener is set: success writes the string the host passes, which may
     * differ from the one requested, and reports true; failure reports false and leaves the
     * clipboard unchanged.
     */
    public final CocosGameHandleV2.GameQueryClipboardHandle setHandle = new CocosGameHandleV2.GameQueryClipboardHandle() {
        @Override
        public void failure() {
            nativeOnSetClipboardData(gameSystem.getJNIPtr(), false);
        }

        @Override
        public void success(@NonNull String s) {
            ClipData clipData = ClipData.newPlainText(null, s);
            clipboardManager.setPrimaryClip(clipData);
            nativeOnSetClipboardData(gameSystem.getJNIPtr(), true);
        }
    };
    /**
     * The host's answer to a read request: success forwards the host's string to native, while
     * failure forwards null rather than an empty string.
     */
    public final CocosGameHandleV2.GameQueryClipboardHandle getHandle = new CocosGameHandleV2.GameQueryClipboardHandle() {
        @Override
        public void failure() {
            nativeOnGetClipboardData(gameSystem.getJNIPtr(), null);
        }

        @Override
        public void success(@NonNull String s) {

            nativeOnGetClipboardData(gameSystem.getJNIPtr(), s);
        }
    };
    @Override
    public void _getClipboardData() {
        gameSystem.activity.runOnUiThread( new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                ClipData clipData = clipboardManager.getPrimaryClip();
                String data;
                // Only the first clip item is read, coerced to text; a missing or empty clip
                // yields an empty string.
                if (clipData != null && clipData.getItemCount() > 0) data = clipData.getItemAt(0).coerceToText(gameSystem.activity).toString();
                else data = "";
                // Without a listener the text goes straight back to native; with one, the host
                // sees the text first and must call getHandle to finish the request.
                if (queryListener == null) {
                    nativeOnGetClipboardData(gameSystem.getJNIPtr(), data);
                }else {
                    queryListener.onGetClipboardData(getHandle, data);
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    @Override
    public void _setClipboardData(@NonNull String cortex) {
        gameSystem.activity.runOnUiThread(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                if (queryListener == null) {
                    ClipData clipData = ClipData.newPlainText(null, cortex);
                    clipboardManager.setPrimaryClip(clipData);
                    nativeOnSetClipboardData(gameSystem.getJNIPtr(), true);
                } else {
                    queryListener.onSetClipboardData(setHandle, cortex);
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    public ClipboardModule(@NonNull GameSystemJNI system) {
        this.clipboardManager = (ClipboardManager) system.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        this.gameSystem = system;

        gameSystem.addGameStateChangeListener(new CocosGameHandleV2.GameStateChangeListener() {
            @Override
            public void onStateChanged(int oldState, int newState) {
                // A move from state 0 to 1 creates the native module, and any move to state 0
                // destroys it; other transitions are ignored.
                if (oldState == 0 && newState == 1) {
                     nativeCreate(gameSystem.getJNIPtr());
                } else if (newState == 0) {
                    nativeDestroy(gameSystem.getJNIPtr());
                }
            }

            @Override
            public void preStateChange(int oldState, int newState) {

            }

            @Override
            public void onFailure(int cur, int target, Throwable error) {
                String message = error.getMessage();
                // Errors with no message are logged as "unknown error" so Log.e always gets a
                // non-null text.
                if (message == null) message = "unknown error";
                Log.e("rt_clipboard_java", message);
            }
        });
    }
}
