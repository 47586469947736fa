/*
 * Connects native custom-command and script-completion callbacks to a Java CustomCommandListener.
 * The constructor ties native state to game state: a change from state 0 to 1 creates it, and any
 * change into state 0 destroys it, each using the game system's current JNI pointer. Async
 * commands get an AsyncCommandHandle that the listener fills and later completes, which reports
 * back to native with the command id. Sync commands get a SyncCommandHandle that writes straight
 * into the caller's result Bundle. Both handles encode results as an argc count plus, for each
 * index, a value entry and a type-name entry.
 */
package com.cocos.runtime;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGameHandleV2;
import com.cocos.game.CustomCommandJNI;
import com.cocos.game.GameSystemJNI;

import unnamed.LogHelper;

public final class CustomCommandBridge extends CustomCommandJNI {
    /**
     * Read again at every native call and completion, so reassigning it changes which JNI pointer
     * later calls and completions use.
     */
    public GameSystemJNI gameSystem;
    /**
     * Null until assigned from outside; while null, async commands fail at once and sync commands
     * are only logged.
     */
    public CocosGameHandleV2.CustomCommandListener listener;

    public CustomCommandBridge(final GameSystemJNI gameSystem) {
        this.gameSystem = gameSystem;
        // The anonymous listener reads gameSystem through the outer instance at each change, not
        // the constructor argument, so it follows later reassignment of the field.
        gameSystem.addGameStateChangeListener(new CocosGameHandleV2.GameStateChangeListener() {
            @Override
            public void onFailure(int from, int to, Throwable exception) {
                Log.e("rt_custom_command_java", "CustomCommand onFailure" + exception);
            }

            @Override
            public void onStateChanged(int from, int to) {
                // Only the 0 to 1 step creates native state; other forward steps such as 1 to 2 do
                // nothing here.
                if (from == 0 && to == 1) {
                    nativeCreate(CustomCommandBridge.this.gameSystem.getJNIPtr());
                } else if (to == 0) {
                    nativeDestroy(CustomCommandBridge.this.gameSystem.getJNIPtr());
                }
            }

            @Override
            public void preStateChange(int from, int to) {

            }
        });
    }

    @Override
    public void _callCustomCommand(int commandId, Object args) {
        // Each call gets a fresh handle holding the id and an empty result Bundle; that id goes
        // back with the completion.
        final AsyncCommandHandle handle = new AsyncCommandHandle(commandId);
        if (this.listener == null) {
            // Without a listener the command completes at once as a failure, with the empty result
            // and the message unsupported.
            NativeOnCallCustomCommandComplete(gameSystem.getJNIPtr(), handle.commandId, false, handle.result, "unsupported");
        } else {
            // No completion is sent here; it happens only when the listener calls success or
            // failure on the handle. An args value that is not a Bundle throws ClassCastException
            // at the cast.
            this.listener.onCallCustomCommand(handle, (Bundle) args);
        }
    }

    @Override
    public void _callCustomCommandSync(Bundle args, Bundle result) {
        // The handle writes into the caller's result Bundle, so whatever the listener pushes
        // before returning is in result when this method ends.
        final SyncCommandHandle handle = new SyncCommandHandle(result);
        if (this.listener == null) {
            // Without a listener nothing is written, so result gets neither an error entry nor an
            // argc.
            Log.w("rt_custom_command_java", "customCommandListener not set");
        } else {
            this.listener.onCallCustomCommandSync(handle, args);
        }
    }

    @Override
    public void _onRunScriptComplete(Object callback, boolean success, String value, Bundle info, String error) {
        // The callback arrives as an Object and is cast back to a run-script listener; a null
        // callback drops the outcome silently.
        CocosGameHandleV2.GameRunScriptListener currentListener = (CocosGameHandleV2.GameRunScriptListener)callback;
        if (currentListener == null) {
            return;
        }

        if (success) {
            currentListener.onSuccess(value, info);
        } else {
            // The native error string becomes the message of a plain Throwable; value and info are
            // not passed on failure.
            currentListener.onFailure(new Throwable(error));
        }
    }

    /**
     * Inner rather than static, so success and failure read the outer bridge's gameSystem when
     * they are called, not when the handle was made.
     */
    public class AsyncCommandHandle implements CocosGameHandleV2.CustomCommandHandle {
        /**
         * Sent whole to native on success or failure, so only values pushed before completion
         * travel with it.
         */
        public Bundle result = new Bundle();
        public int commandId;

        public AsyncCommandHandle(int commandId) {
            this.commandId = commandId;
        }

        /**
         * Success carries a null message; failure carries the caller's message with the same
         * result Bundle.
         */
        public void success() {
            NativeOnCallCustomCommandComplete(gameSystem.getJNIPtr(), this.commandId, true, this.result, null);
        }

        public void failure(@NonNull String msg) {
            NativeOnCallCustomCommandComplete(gameSystem.getJNIPtr(), this.commandId, false, this.result, msg);
        }

        /**
         * Each push reads argc, 0 when absent, writes entries for that index and stores argc plus
         * one. A null stores only a type entry. Example: pushResultNull then pushResult(true)
         * leaves index 0 typed null, the boolean under key 1 typed boolean, and argc 2.
         */
        public void pushResultNull() {
            int count = this.result.getInt("argc", 0);
            LogHelper.putIndexed("type", count, this.result, "null");
            this.result.putInt("argc", count + 1);
        }

        /**
         * Strings and string arrays are keyed through LogHelper with an empty prefix, while the
         * primitive kinds below use the bare index string as the key.
         */
        public void pushResult(@NonNull String value) {
            int count = this.result.getInt("argc", 0);
            LogHelper.putIndexed("", count, this.result, value);
            LogHelper.putIndexed("type", count, this.result, "string");
            this.result.putInt("argc", count + 1);
        }

        public void pushResult(@NonNull String[] value) {
            int count = this.result.getInt("argc", 0);
            this.result.putStringArray(LogHelper.indexedKey("", count), value);
            LogHelper.putIndexed("type", count, this.result, "[string]");
            this.result.putInt("argc", count + 1);
        }

        /**
         * Example: with argc 2, the long goes under key 2, index 2 is typed long, and argc becomes
         * 3.
         */
        public void pushResult(long value) {
            int count = this.result.getInt("argc", 0);
            this.result.putLong(count + "", value);
            LogHelper.putIndexed("type", count, this.result, "long");
            this.result.putInt("argc", count + 1);
        }

        public void pushResult(double value) {
            int count = this.result.getInt("argc", 0);
            this.result.putDouble(count + "", value);
            LogHelper.putIndexed("type", count, this.result, "double");
            this.result.putInt("argc", count + 1);
        }

        public void pushResult(boolean value) {
            int count = this.result.getInt("argc", 0);
            this.result.putBoolean(count + "", value);
            LogHelper.putIndexed("type", count, this.result, "boolean");
            this.result.putInt("argc", count + 1);
        }

        /**
         * Primitive arrays are tagged with typed-array names: byte Int8Array, short Int16Array,
         * int Int32Array, float Float32Array, double Float64Array.
         */
        public void pushResult(@NonNull byte[] value) {
            int count = this.result.getInt("argc", 0);
            this.result.putByteArray(count + "", value);
            LogHelper.putIndexed("type", count, this.result, "Int8Array");
            this.result.putInt("argc", count + 1);
        }

        public void pushResult(@NonNull short[] value) {
            int count = this.result.getInt("argc", 0);
            this.result.putShortArray(count + "", value);
            LogHelper.putIndexed("type", count, this.result, "Int16Array");
            this.result.putInt("argc", count + 1);
        }

        public void pushResult(@NonNull int[] value) {
            int count = this.result.getInt("argc", 0);
            this.result.putIntArray(count + "", value);
            LogHelper.putIndexed("type", count, this.result, "Int32Array");
            this.result.putInt("argc", count + 1);
        }

        public void pushResult(@NonNull float[] value) {
            int count = this.result.getInt("argc", 0);
            this.result.putFloatArray(count + "", value);
            LogHelper.putIndexed("type", count, this.result, "Float32Array");
            this.result.putInt("argc", count + 1);
        }

        public void pushResult(@NonNull double[] value) {
            int count = this.result.getInt("argc", 0);
            this.result.putDoubleArray(count + "", value);
            LogHelper.putIndexed("type", count, this.result, "Float64Array");
            this.result.putInt("argc", count + 1);
        }

        /**
         * boolean arrays have no typed-array name and are tagged [boolean], matching [string] for
         * string arrays.
         */
        public void pushResult(@NonNull boolean[] value) {
            int count = this.result.getInt("argc", 0);
            this.result.putBooleanArray(count + "", value);
            LogHelper.putIndexed("type", count, this.result, "[boolean]");
            this.result.putInt("argc", count + 1);
        }
    }

    /**
     * Uses the same argc and index encoding as AsyncCommandHandle, but writes into the Bundle
     * given by the caller and reports status through an error entry instead of a native call.
     */
    public class SyncCommandHandle implements CocosGameHandleV2.CustomCommandHandle {
        public Bundle bundle;

        public SyncCommandHandle(Bundle bundle) {
            this.bundle = bundle;
        }

        /**
         * Stores null under error, replacing any message left by an earlier failure on the same
         * Bundle.
         */
        public void success() {
            this.bundle.putString("error", null);
        }

        /**
         * A later success call on this handle would overwrite this message with null.
         */
        public void failure(@NonNull String msg) {
            this.bundle.putString("error", msg);
        }

        public void pushResultNull() {
            int count = this.bundle.getInt("argc", 0);
            LogHelper.putIndexed("type", count, this.bundle, "null");
            this.bundle.putInt("argc", count + 1);
        }

        public void pushResult(@NonNull String value) {
            int count = this.bundle.getInt("argc", 0);
            LogHelper.putIndexed("", count, this.bundle, value);
            LogHelper.putIndexed("type", count, this.bundle, "string");
            this.bundle.putInt("argc", count + 1);
        }

        public void pushResult(@NonNull String[] value) {
            int count = this.bundle.getInt("argc", 0);
            this.bundle.putStringArray(LogHelper.indexedKey("", count), value);
            LogHelper.putIndexed("type", count, this.bundle, "[string]");
            this.bundle.putInt("argc", count + 1);
        }

        public void pushResult(long value) {
            int count = this.bundle.getInt("argc", 0);
            this.bundle.putLong(count + "", value);
            LogHelper.putIndexed("type", count, this.bundle, "long");
            this.bundle.putInt("argc", count + 1);
        }

        public void pushResult(double value) {
            int count = this.bundle.getInt("argc", 0);
            this.bundle.putDouble(count + "", value);
            LogHelper.putIndexed("type", count, this.bundle, "double");
            this.bundle.putInt("argc", count + 1);
        }

        public void pushResult(boolean value) {
            int count = this.bundle.getInt("argc", 0);
            this.bundle.putBoolean(count + "", value);
            LogHelper.putIndexed("type", count, this.bundle, "boolean");
            this.bundle.putInt("argc", count + 1);
        }

        public void pushResult(@NonNull byte[] value) {
            int count = this.bundle.getInt("argc", 0);
            this.bundle.putByteArray(count + "", value);
            LogHelper.putIndexed("type", count, this.bundle, "Int8Array");
            this.bundle.putInt("argc", count + 1);
        }

        public void pushResult(@NonNull short[] value) {
            int count = this.bundle.getInt("argc", 0);
            this.bundle.putShortArray(count + "", value);
            LogHelper.putIndexed("type", count, this.bundle, "Int16Array");
            this.bundle.putInt("argc", count + 1);
        }

        public void pushResult(@NonNull int[] value) {
            int count = this.bundle.getInt("argc", 0);
            this.bundle.putIntArray(count + "", value);
            LogHelper.putIndexed("type", count, this.bundle, "Int32Array");
            this.bundle.putInt("argc", count + 1);
        }

        public void pushResult(@NonNull float[] value) {
            int count = this.bundle.getInt("argc", 0);
            this.bundle.putFloatArray(count + "", value);
            LogHelper.putIndexed("type", count, this.bundle, "Float32Array");
            this.bundle.putInt("argc", count + 1);
        }

        public void pushResult(@NonNull double[] value) {
            int count = this.bundle.getInt("argc", 0);
            this.bundle.putDoubleArray(count + "", value);
            LogHelper.putIndexed("type", count, this.bundle, "Float64Array");
            this.bundle.putInt("argc", count + 1);
        }

        public void pushResult(@NonNull boolean[] value) {
            int count = this.bundle.getInt("argc", 0);
            this.bundle.putBooleanArray(count + "", value);
            LogHelper.putIndexed("type", count, this.bundle, "[boolean]");
            this.bundle.putInt("argc", count + 1);
        }
    }
}
