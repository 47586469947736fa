/*
 * Builds text paints for native text layout and measures line height, reusing custom typefaces
 * loaded under a key into a shared map. _loadTypeface fills the map from an absolute file path or
 * an app asset; newPaint looks the font name up there and otherwise asks for a system family of
 * that name.
 */
package com.cocos.game;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.HashMap;

public class ModuleRuntimeFontJNI {
    private static native void NativeInit();

    static {
        NativeInit();
    }

    public final HashMap<String, Typeface> typefaces = new HashMap<>();

    private float _getTextLineHeight(String fontStyle, String fontWeight, float fontSize, String fontName, String content) {
        // Only the words bold and italic, ignoring case, turn those styles on; any other weight or
        // style string is treated as normal.
        Paint paint = newPaint(fontName, fontSize, fontWeight.equalsIgnoreCase("bold"), fontStyle.equalsIgnoreCase("italic"), false, false);
        @SuppressWarnings("UnnecessaryLocalVariable") Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Ascent is negative, so ascent -9 and descent 3 give 3 + 9 + 1 = 13.
        return fontMetrics.descent - fontMetrics.ascent + 1;
    }

    public TextPaint newPaint(String name, float size, boolean bold, boolean italic, boolean oblique, boolean smallCaps) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(size);
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        if (bold) {
            String boldName = name + "-Bold";
            // Fake bold is set in addition to the bold style requested below.
            paint.setFakeBoldText(true);
        }
        Typeface typeface = typefaces.get(name);
        int style = Typeface.NORMAL;
        if (bold && italic) {
            style = Typeface.BOLD_ITALIC;
        } else if (bold) {
            style = Typeface.BOLD;
        } else if (italic) {
            style = Typeface.ITALIC;
        }
        if (typeface != null) {
            paint.setTypeface(Typeface.create(typeface, style));
        } else {
            paint.setTypeface(Typeface.create(name, style));
        }
        if (oblique) {
            paint.setTextSkewX(-0.25f);
        }
        if (smallCaps) {
            paint.setFontFeatureSettings("smcp");
        }
        return paint;
    }

    private boolean _loadTypeface(Context ctx, String key, String url) {
        // A key already in the map counts as success without reloading, even with a different url;
        // a relative url with a null context leaves the map unchanged but still returns true.
        if (!typefaces.containsKey(key)) {
            try {
                Typeface typeface = null;
                if (url.startsWith("/")) {
                    typeface = Typeface.createFromFile(url);
                } else if (ctx != null) {
                    if (url.startsWith("@assets/")) {
                        // Drops the 8-character @assets/ prefix, leaving a path inside the app's
                        // assets.
                        url = url.substring(8);
                    }
                    typeface = Typeface.createFromAsset(ctx.getAssets(), url);
                }
                if (typeface != null) {
                    typefaces.put(key, typeface);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
