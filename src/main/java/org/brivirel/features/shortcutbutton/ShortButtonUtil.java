/*
 * Converts between bridge JSON and the shortcut button's types: parseRequestParam turns a request
 * object into a CreateShortcutButtonParam with missing style fields filled from resources, and
 * createShortcutResult builds the msg/code object returned to callers.
 */
package org.brivirel.features.shortcutbutton;

import android.content.Context;

import com.hihonor.quickgame.R;

import org.brivirel.features.shortcutbutton.bean.CreateShortcutButtonParam;
import org.brivirel.features.shortcutbutton.bean.CreateShortcutButtonParam.ButtonStyle;
import org.brivirel.log.HLog;
import org.brivirel.runtime.Runtime;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortButtonUtil {

    public static final String TAG = "ShortButtonUtil";

    /**
     * Builds {"msg": msg, "code": code}; a JSONException is only logged, so the object may come
     * back with fewer keys.
     */
    public static JSONObject createShortcutResult(String msg, int code) {
        JSONObject result = new JSONObject();
        try {
            result.put("msg", msg);
            result.put("code", code);
        } catch (JSONException e) {
            HLog.err(TAG, "createInstallShortcutResult fail:" + e.getMessage());
        }
        return result;
    }

    /**
     * Returns null for a null object. Missing style fields fall back to a transparent background,
     * white text and resource-based font size, width and height; top and left default to -1, which
     * AddShortcutButton treats as unset. getInt throws when a present key isn't an integer, so one
     * bad number fails the whole parse.
     */
    public static CreateShortcutButtonParam parseRequestParam(JSONObject jsonObject)
            throws Exception {
        if (jsonObject == null) {
            return null;
        }
        HLog.debug(TAG, "parseRequestParam:" + jsonObject);
        ButtonStyle buttonStyle = null;
        JSONObject styleObj = jsonObject.optJSONObject("style");
        if (styleObj != null) {
            boolean hasSetLeft = false;
            boolean hasSetTop = false;
            ButtonStyle.Builder builder =
                    new ButtonStyle.Builder()
                            .backgroundColor(
                                    styleObj.optString(
                                            "backgroundColor",
                                            "#00000000"))
                            .color(styleObj.optString("color", "#ffffff"))
                            .fontSize(styleObj.has("fontSize") ? styleObj.getInt("fontSize")
                                    : getDefaultFontSize())
                            .height(styleObj.has("height") ? styleObj.getInt("height")
                                    : getDefaultHeight())
                            .width(styleObj.has("width") ? styleObj.getInt("width")
                                    : getDefaultWidth())
                            .top(styleObj.has("top") ? styleObj.getInt("top") : -1)
                            .left(styleObj.has("left") ? styleObj.getInt("left") : -1);
            // The flags record only whether the key is present, not its value; left -5 still sets
            // hasSetLeft.
            if (styleObj.has("left")) {
                hasSetLeft = true;
            }
            builder.hasSetLeft(hasSetLeft);

            if (styleObj.has("top")) {
                hasSetTop = true;
            }
            builder.hasSetTop(hasSetTop);
            buttonStyle = builder.build();
        }

        // type and image become empty strings when absent, and style stays null without a style
        // object.
        return new CreateShortcutButtonParam.Builder()
                .type(jsonObject.optString("type"))
                .image(jsonObject.optString("image"))
                .style(buttonStyle)
                .build();
    }

    /**
     * Width and height read the same dimension, giving a square default; the context comes from
     * the Runtime singleton.
     */
    private static int getDefaultHeight() {
        Context context = Runtime.getInstance().getContext();
        return context.getResources()
                .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_xlarge);
    }

    private static int getDefaultWidth() {
        Context context = Runtime.getInstance().getContext();
        return context.getResources()
                .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_xlarge);
    }

    private static float getDefaultFontSize() {
        Context context = Runtime.getInstance().getContext();
        return context.getResources()
                .getDimensionPixelSize(R.dimen.magic_text_size_body3);
    }
}
