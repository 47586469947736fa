/*
 * Stand-in for the script side of the native Cocos engine (V8 in libcocos2djs_runtime, not rebuilt
 * here): runs a game's JavaScript on Rhino, on the main looper. On start it runs the custom entry
 * (rt_game_start_opt_custom_js_entry, "rt-assets:/" meaning the app's assets) when it exists, then
 * the package's main.js (or game.js) unless rt_game_start_opt_disable_default_js_entry is set.
 * A game reaches the app through the global "rt":
 *   rt.callCustomCommand(success, fail, arg0, arg1, ...)  asks the app (CustomCommandJNI) and calls
 *       success(result0, result1, ...) or fail(message) when the app answers;
 *   rt.callCustomCommandSync(arg0, ...)  asks at once and returns the results as an array;
 *   rt.requestAnimationFrame(fn)  calls fn(time) on the next drawn frame;
 *   require(path)  runs a file of the package (rt_package_content_path) once;
 * and console.log writes to the log.
 */
package com.cocos.game;

import android.os.Bundle;
import android.util.Log;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class GameScriptEngine {
    private static final String TAG = "rt_script_engine";
    private static final String ASSETS_PREFIX = "rt-assets:/";

    private final GameSystemJNI gameSystem;
    private final ScriptableObject scope;
    private final Map<Integer, Function[]> pendingCommands = new HashMap<>();
    private List<Function> frameCallbacks = new ArrayList<>();
    private int nextCommandId = 1;
    private final java.util.Set<String> required = new java.util.HashSet<>();
    private String contentPath;

    GameScriptEngine(GameSystemJNI gameSystem) {
        this.gameSystem = gameSystem;
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
            Scriptable rt = cx.newObject(scope);
            ScriptableObject.putProperty(scope, "rt", rt);
            ScriptableObject.putProperty(rt, "callCustomCommand", new JsFunction() {
                @Override
                Object run(Context cx, Object[] args) {
                    callCustomCommand(args);
                    return Undefined.instance;
                }
            });
            ScriptableObject.putProperty(rt, "callCustomCommandSync", new JsFunction() {
                @Override
                Object run(Context cx, Object[] args) {
                    return callCustomCommandSync(cx, args);
                }
            });
            ScriptableObject.putProperty(rt, "requestAnimationFrame", new JsFunction() {
                @Override
                Object run(Context cx, Object[] args) {
                    if (args.length > 0 && args[0] instanceof Function) {
                        frameCallbacks.add((Function) args[0]);
                    }
                    return Undefined.instance;
                }
            });
            ScriptableObject.putProperty(scope, "require", new JsFunction() {
                @Override
                Object run(Context cx, Object[] args) {
                    require(args.length > 0 ? Context.toString(args[0]) : "");
                    return Undefined.instance;
                }
            });
            Scriptable console = cx.newObject(scope);
            ScriptableObject.putProperty(scope, "console", console);
            ScriptableObject.putProperty(console, "log", new JsFunction() {
                @Override
                Object run(Context cx, Object[] args) {
                    StringBuilder sb = new StringBuilder();
                    for (Object a : args) {
                        sb.append(sb.length() == 0 ? "" : " ").append(Context.toString(a));
                    }
                    Log.i(TAG, sb.toString());
                    return Undefined.instance;
                }
            });
        } finally {
            Context.exit();
        }
    }

    /** Runs the entries of the game named by the start options. */
    void load(Bundle startOptions) {
        Bundle options = startOptions == null ? new Bundle() : startOptions;
        contentPath = options.getString("rt_package_content_path");
        boolean ranOne = false;
        String customEntry = options.getString("rt_game_start_opt_custom_js_entry");
        if (customEntry != null) {
            String source = read(customEntry);
            if (source != null) {
                evaluate(source, customEntry);
                ranOne = true;
            }
        }
        if (!options.getBoolean("rt_game_start_opt_disable_default_js_entry", false)) {
            String contentPath = options.getString("rt_package_content_path");
            File main = contentPath == null ? null : new File(contentPath, "main.js");
            if (main != null && !main.isFile()) {
                main = new File(contentPath, "game.js");
            }
            if (main == null || !main.isFile()) {
                throw new IllegalStateException("can not find game entry in " + contentPath);
            }
            evaluate(read(main.getAbsolutePath()), main.getName());
            ranOne = true;
        }
        if (!ranOne) {
            throw new IllegalStateException("no script to run");
        }
    }

    /** Runs a file of the package, relative to its content folder, the first time it is asked. */
    private void require(String path) {
        File file = new File(contentPath, path).toPath().normalize().toFile();
        if (!required.add(file.getPath())) {
            return;
        }
        String source = read(file.getPath());
        if (source == null) {
            throw new IllegalStateException("can not find " + path + " in " + contentPath);
        }
        evaluate(source, file.getName());
    }

    /** Runs a script in the game's scope and gives its value as text. */
    String evaluate(String source, String name) {
        Context cx = enter();
        try {
            Object value = cx.evaluateString(scope, source, name, 1, null);
            return value instanceof Undefined ? null : Context.toString(value);
        } finally {
            Context.exit();
        }
    }

    void drawFrame() {
        if (frameCallbacks.isEmpty()) {
            return;
        }
        List<Function> callbacks = frameCallbacks;
        frameCallbacks = new ArrayList<>();
        Context cx = enter();
        try {
            for (Function f : callbacks) {
                f.call(cx, scope, scope, new Object[]{(double) System.currentTimeMillis()});
            }
        } catch (RhinoException e) {
            gameSystem.fatalError(e.getMessage());
        } finally {
            Context.exit();
        }
    }

    /** The app's answer to an asynchronous custom command. */
    void completeCustomCommand(int id, boolean success, Bundle result, String error) {
        Function[] callbacks = pendingCommands.remove(id);
        if (callbacks == null) {
            Log.w(TAG, "no custom command " + id);
            return;
        }
        Context cx = enter();
        try {
            if (success) {
                if (callbacks[0] != null) {
                    callbacks[0].call(cx, scope, scope, fromBundle(cx, result));
                }
            } else if (callbacks[1] != null) {
                callbacks[1].call(cx, scope, scope, new Object[]{error});
            }
        } catch (RhinoException e) {
            gameSystem.fatalError(e.getMessage());
        } finally {
            Context.exit();
        }
    }

    void close() {
        pendingCommands.clear();
        frameCallbacks.clear();
    }

    private void callCustomCommand(Object[] args) {
        Function success = args.length > 0 && args[0] instanceof Function ? (Function) args[0] : null;
        Function fail = args.length > 1 && args[1] instanceof Function ? (Function) args[1] : null;
        Object[] values = new Object[Math.max(0, args.length - 2)];
        System.arraycopy(args, Math.min(2, args.length), values, 0, values.length);
        int id = nextCommandId++;
        pendingCommands.put(id, new Function[]{success, fail});
        CustomCommandJNI commands = NativeEngine.customCommand(gameSystem.getJNIPtr());
        Bundle bundle = toBundle(values);
        if (commands == null) {
            completeCustomCommand(id, false, new Bundle(), "custom command not available");
            return;
        }
        commands._callCustomCommand(id, bundle);
    }

    private Object callCustomCommandSync(Context cx, Object[] args) {
        CustomCommandJNI commands = NativeEngine.customCommand(gameSystem.getJNIPtr());
        if (commands == null) {
            throw Context.reportRuntimeError("custom command not available");
        }
        Bundle result = new Bundle();
        commands._callCustomCommandSync(toBundle(args), result);
        String error = result.getString("error");
        if (error != null) {
            throw Context.reportRuntimeError(error);
        }
        return cx.newArray(scope, fromBundle(cx, result));
    }

    /** Game values to the runtime's custom-command form: "argc", each value under its index and its type under "type" + index. */
    private static Bundle toBundle(Object[] values) {
        Bundle b = new Bundle();
        for (int i = 0; i < values.length; i++) {
            String key = String.valueOf(i);
            Object v = values[i];
            String type;
            if (v == null || v instanceof Undefined) {
                type = "null";
            } else if (v instanceof Boolean) {
                b.putBoolean(key, (Boolean) v);
                type = "boolean";
            } else if (v instanceof Number) {
                double d = ((Number) v).doubleValue();
                if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0e15) {
                    b.putLong(key, (long) d);
                    type = "long";
                } else {
                    b.putDouble(key, d);
                    type = "double";
                }
            } else if (v instanceof NativeArray) {
                NativeArray array = (NativeArray) v;
                String[] items = new String[(int) array.getLength()];
                for (int j = 0; j < items.length; j++) {
                    items[j] = Context.toString(array.get(j));
                }
                b.putStringArray(key, items);
                type = "[string]";
            } else {
                b.putString(key, Context.toString(v));
                type = "string";
            }
            b.putString("type" + i, type);
        }
        b.putInt("argc", values.length);
        return b;
    }

    private Object[] fromBundle(Context cx, Bundle b) {
        int argc = b == null ? 0 : b.getInt("argc", 0);
        Object[] out = new Object[argc];
        for (int i = 0; i < argc; i++) {
            String key = String.valueOf(i);
            String type = b.getString("type" + i, "null");
            Object value = b.get(key);
            switch (type) {
                case "null":
                    out[i] = null;
                    break;
                case "long":
                    out[i] = (double) b.getLong(key);
                    break;
                case "double":
                    out[i] = b.getDouble(key);
                    break;
                case "boolean":
                    out[i] = b.getBoolean(key);
                    break;
                case "string":
                    out[i] = b.getString(key);
                    break;
                default:
                    out[i] = value == null ? null : cx.newArray(scope, boxArray(value));
                    break;
            }
        }
        return out;
    }

    private static Object[] boxArray(Object array) {
        int n = java.lang.reflect.Array.getLength(array);
        Object[] out = new Object[n];
        for (int i = 0; i < n; i++) {
            Object v = java.lang.reflect.Array.get(array, i);
            out[i] = v instanceof Number ? (Object) ((Number) v).doubleValue() : v;
        }
        return out;
    }

    private String read(String path) {
        try {
            if (path.startsWith(ASSETS_PREFIX)) {
                try (InputStream in = gameSystem.context.getAssets().open(path.substring(ASSETS_PREFIX.length()))) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            File file = new File(path);
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        // interpreted: no classes are generated, so it runs under any class loader
        cx.setOptimizationLevel(-1);
        return cx;
    }

    private abstract static class JsFunction extends BaseFunction {
        abstract Object run(Context cx, Object[] args);

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            return run(cx, args);
        }
    }
}
