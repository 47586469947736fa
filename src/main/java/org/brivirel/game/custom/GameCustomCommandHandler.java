/*
 * Answers the custom commands a Cocos game sends through its game handle; the async and sync
 * callbacks both go through handleCallCustomCommand. A command bundle holds an argument count
 * under "argc" and, for each index i, a type name under "type"+i and the value under the key i.
 * Each non-string argument is pushed back onto the handle by a ParamHandler, chosen by type from a
 * map filled at construction. A string at index 0 is the command name. It is either answered here
 * with the menu button's screen rectangle or passed, together with the whole bundle, to the
 * ExtensionManager.
 */
package org.brivirel.game.custom;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.cocos.game.CocosGameHandleV2.CustomCommandHandle;
import com.cocos.game.CocosGameHandleV2.CustomCommandListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.brivirel.bridge.ExtensionManager;
import org.brivirel.bridge.HybridManager;
import org.brivirel.game.GameLauncherActivity;
import org.brivirel.game.widget.GameFloatButton;

import unnamed.LogHelper;

public class GameCustomCommandHandler implements CustomCommandListener {

    private static final String TAG = "GameCustomCommandHandler";
    /**
     * Created in the constructor for this appId and hybridManager; it receives every named command
     * except the menu rectangle request.
     */
    private ExtensionManager extensionManager;
    /**
     * The view searched for the float menu button when the rectangle command arrives; the same
     * view is also handed to the HybridManager.
     */
    private ViewGroup gameRootView;
    /**
     * Prefix of the per-argument type key, so the type of argument 2 is read from "type2".
     */
    public static final String PRE_KEY_TYPE = "type";

    public static final String PARAMS_TYPE_STRING = "string";
    public static final String PARAMS_TYPE_BOOLEAN = "boolean";
    public static final String PARAMS_TYPE_LONG = "long";
    public static final String PARAMS_TYPE_DOUBLE = "double";
    public static final String PARAMS_TYPE_NULL = "null";
    public static final String PARAMS_TYPE_FLOAT_64_ARRAY = "Float64Array";
    public static final String PARAMS_TYPE_INT_8_ARRAY = "Int8Array";
    public static final String PARAMS_TYPE_INT_16_ARRAY = "Int16Array";
    public static final String PARAMS_TYPE_INT_32_ARRAY = "Int32Array";
    public static final String PARAMS_TYPE_FLOAT_32_ARRAY = "Float32Array";
    public static final String PARAMS_TYPE_BOOLEAN_ARRAY = "[boolean]";
    public static final String PARAMS_TYPE_NUMBER_ARRAY = "[number]";
    public static final String PARAMS_TYPE_STRING_ARRAY = "[string]";

    private static final String ARGC_KEY = "argc";
    /**
     * Maps a type name to the handler that pushes an argument of that type. "string" has no entry
     * because handleStringParam handles it separately.
     */
    private Map<String, ParamHandler> paramHandlers;
    /**
     * The one command name answered by this class instead of by the ExtensionManager.
     */
    private static final String MENU_BOUNDING_RECT_COMMAND = "rt-get-menu-bounding-client-rect";

    /**
     * Shares the root view with hybridManager before building the ExtensionManager from it, then
     * fills the handler map.
     */
    public GameCustomCommandHandler(AppCompatActivity activity,
                                    ViewGroup gameRootView,
                                    String appId,
                                    HybridManager hybridManager) {
        this.gameRootView = gameRootView;
        hybridManager.setGameRootView(this.gameRootView);
        extensionManager = new ExtensionManager(activity.getApplicationContext(), appId, hybridManager);
        registerParamHandlers();
    }

    /**
     * Argument "1" says whether to answer now; it is read straight from the bundle, since the loop
     * ends at argument 0 before reaching it. An immediate reply pushes {x, y, width, height} and
     * then succeeds; for example, a 96x48 button at screen point (900, 120) gives [900, 120, 96,
     * 48]. Otherwise a listener answers later, when the button reports its rectangle.
     */
    @SuppressLint("Range")
    private void handleMenuBoundingRect(CustomCommandHandle customCommandHandle, Bundle bundle) {
        boolean immediate = bundle.getBoolean("1", false);
        View floatView = gameRootView.findViewById(GameLauncherActivity.FLOAT_BUTTON_ID);
        if (floatView != null && floatView instanceof GameFloatButton) {
            GameFloatButton gameFloatButton = (GameFloatButton) floatView;
            if (immediate) {
                int[] rect = new int[4];
                // getLocationOnScreen fills only the first two slots, so the width and height go
                // into slots 2 and 3.
                gameFloatButton.getLocationOnScreen(rect);
                rect[2] = gameFloatButton.getWidth();
                rect[3] = gameFloatButton.getHeight();
                customCommandHandle.pushResult(rect);
                customCommandHandle.success();
            } else {
                gameFloatButton.setBoundingClientRectListener(new MenuBoundingRectListener(customCommandHandle));
            }
        }
    }

    /**
     * Runs from the constructor, and the null check stops a second call from rebuilding the map.
     * Each array handler returns a failure message naming the argument index when the bundle holds
     * no array of that type under the key; otherwise it pushes the array.
     */
    private void registerParamHandlers() {
        if (paramHandlers == null) {
            paramHandlers = new HashMap<>();

            paramHandlers.put(PARAMS_TYPE_NULL, GameCustomCommandHandler::handleNullParam);
            paramHandlers.put(PARAMS_TYPE_BOOLEAN, GameCustomCommandHandler::handleBooleanParam);
            paramHandlers.put(PARAMS_TYPE_LONG, GameCustomCommandHandler::handleLongParam);
            paramHandlers.put(PARAMS_TYPE_DOUBLE, GameCustomCommandHandler::handleDoubleParam);
            paramHandlers.put(PARAMS_TYPE_INT_8_ARRAY, (customCommandHandle, bundle, argKey, argc) -> {
                byte[] array = bundle.getByteArray(argKey);
                if (array == null) {
                    return LogHelper.concat("argc: ", argc, ", error");
                }
                customCommandHandle.pushResult(array);
                return null;
            });
            paramHandlers.put(PARAMS_TYPE_INT_16_ARRAY, (customCommandHandle, bundle, argKey, argc) -> {
                short[] array = bundle.getShortArray(argKey);
                if (array == null) {
                    return LogHelper.concat("argc: ", argc, ", error");
                }
                customCommandHandle.pushResult(array);
                return null;
            });
            paramHandlers.put(PARAMS_TYPE_INT_32_ARRAY, (customCommandHandle, bundle, argKey, argc) -> {
                int[] array = bundle.getIntArray(argKey);
                if (array == null) {
                    return LogHelper.concat("argc: ", argc, ", error");
                }
                customCommandHandle.pushResult(array);
                return null;
            });
            paramHandlers.put(PARAMS_TYPE_FLOAT_32_ARRAY, (customCommandHandle, bundle, argKey, argc) -> {
                float[] array = bundle.getFloatArray(argKey);
                if (array == null) {
                    return LogHelper.concat("argc: ", argc, ", error");
                }
                customCommandHandle.pushResult(array);
                return null;
            });

            // One handler serves both Float64Array and [number], because both are read with
            // getDoubleArray.
            ParamHandler paramHandler = (customCommandHandle, bundle, argKey, argc) -> {
                double[] array = bundle.getDoubleArray(argKey);
                if (array == null) {
                    return LogHelper.concat("argc: ", argc, ", error");
                }
                customCommandHandle.pushResult(array);
                return null;
            };

            paramHandlers.put(PARAMS_TYPE_FLOAT_64_ARRAY, paramHandler);
            paramHandlers.put(PARAMS_TYPE_NUMBER_ARRAY, paramHandler);

            paramHandlers.put(PARAMS_TYPE_BOOLEAN_ARRAY, (customCommandHandle, bundle, argKey, argc) -> {
                boolean[] array = bundle.getBooleanArray(argKey);
                if (array == null) {
                    return LogHelper.concat("argc: ", argc, ", error");
                }
                customCommandHandle.pushResult(array);
                return null;
            });
            paramHandlers.put(PARAMS_TYPE_STRING_ARRAY, (customCommandHandle, bundle, argKey, argc) -> {
                String[] array = bundle.getStringArray(argKey);
                if (array == null) {
                    return LogHelper.concat("argc: ", argc, ", error");
                }
                customCommandHandle.pushResult(array);
                return null;
            });
        }
    }

    /**
     * Pushes one argument onto the handle and returns null on success, or a failure message that
     * stops the argument loop. The last parameter receives the argument index, not the count.
     */
    public interface ParamHandler {
        String process(CustomCommandHandle customCommandHandle, Bundle bundle, String argKey, int argc);
    }

    /**
     * Pushes a null result without reading the bundle.
     */
    public static String handleNullParam(CustomCommandHandle customCommandHandle, Bundle bundle, String argKey, int argc) {
        customCommandHandle.pushResultNull();
        return null;
    }

    /**
     * The scalar handlers never fail. A missing key yields Bundle's default of false, 0 or 0.0,
     * which is pushed like any real value.
     */
    public static String handleBooleanParam(CustomCommandHandle customCommandHandle, Bundle bundle, String argKey, int argc) {
        customCommandHandle.pushResult(bundle.getBoolean(argKey));
        return null;
    }

    public static String handleLongParam(CustomCommandHandle customCommandHandle, Bundle bundle, String argKey, int argc) {
        customCommandHandle.pushResult(bundle.getLong(argKey));
        return null;
    }

    public static String handleDoubleParam(CustomCommandHandle customCommandHandle, Bundle bundle, String argKey, int argc) {
        customCommandHandle.pushResult(bundle.getDouble(argKey));
        return null;
    }

    /**
     * A missing string becomes "". At index 0 the value names the command, which is dispatched and
     * reported as true, so the caller returns at once. At any other index the value is pushed as
     * plain data, and returning false lets the loop continue.
     */
    private boolean handleStringParam(CustomCommandHandle customCommandHandle, Bundle bundle, String argKey, boolean isSync) {
        String val = bundle.getString(argKey, "");
        // argument "0" carries the command name
        if (TextUtils.equals(argKey, "0")) {
            if (MENU_BOUNDING_RECT_COMMAND.equals(val)) {
                handleMenuBoundingRect(customCommandHandle, bundle);
            } else {
                extensionManager.invoke(val, customCommandHandle, bundle, isSync);
            }
            return true;
        } else {
            customCommandHandle.pushResult(val);
            return false;
        }
    }

    public ExtensionManager getExtensionManager() {
        return extensionManager;
    }

    /**
     * Walks the arguments in order. Example: argc 2, with type0 "long" and type1 "Int32Array",
     * pushes both values and then calls success. A missing type name ends the loop with "unknown
     * error", and an unregistered type fails at once with its name. When argc is 0 or absent, the
     * loop is skipped and the command succeeds with nothing pushed. Once a command name at index 0
     * is dispatched, this method returns without calling success or failure.
     */
    @SuppressLint("Range")
    public void handleCallCustomCommand(CustomCommandHandle customCommandHandle, Bundle bundle, boolean isSync) {
        String failureStr = null;
        int argc = bundle.getInt(ARGC_KEY);
        for (int i = 0; i < argc; i++) {
            String type = bundle.getString(PRE_KEY_TYPE + i);
            if (type == null) {
                failureStr = "unknown error";
                break;
            }
            String argKey = String.valueOf(i);
            if (TextUtils.equals(type, PARAMS_TYPE_STRING)) {
                if (handleStringParam(customCommandHandle, bundle, argKey, isSync)) {
                    return;
                }
            } else {
                if (paramHandlers != null && paramHandlers.containsKey(type)) {
                    // The index i is passed so that a failure message can name the argument that
                    // failed.
                    failureStr = paramHandlers.get(type).process(customCommandHandle, bundle, argKey, i);
                    if (failureStr != null) {
                        break;
                    }
                } else {
                    customCommandHandle.failure("error paramsType: " + type);
                    return;
                }
            }
        }
        if (failureStr == null) {
            customCommandHandle.success();
        } else {
            customCommandHandle.failure(failureStr);
        }
    }

    /**
     * The asynchronous entry point. The sync flag only reaches commands handed to the
     * ExtensionManager.
     */
    @Override
    public void onCallCustomCommand(CustomCommandHandle customCommandHandle, Bundle bundle) {
        handleCallCustomCommand(customCommandHandle, bundle, false);
    }

    @Override
    public void onCallCustomCommandSync(CustomCommandHandle customCommandHandle, Bundle bundle) {
        handleCallCustomCommand(customCommandHandle, bundle, true);
    }

    /**
     * Reports rectangle updates from the float button for a deferred menu rectangle request. The
     * handle is held weakly so the listener does not keep it alive; once the handle has been
     * collected, changes are ignored.
     */
    public static class MenuBoundingRectListener implements GameFloatButton.BoundingClientRectListener {

        private WeakReference<CustomCommandHandle> handleRef;

        public MenuBoundingRectListener(CustomCommandHandle customCommandHandle) {
            handleRef = new WeakReference<>(customCommandHandle);
        }

        @Override
        public void onChange(int[] boundingRect) {
            CustomCommandHandle handle = handleRef.get();
            if (handle != null) {
                handle.pushResult(boundingRect);
                handle.success();
            }
        }
    }
}
