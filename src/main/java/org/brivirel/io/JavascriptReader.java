/*
 * Text reader for script sources that guarantees a trailing newline on non-empty text.
 */
package org.brivirel.io;

import android.text.TextUtils;

public class JavascriptReader extends TextReader {

    private static JavascriptReader instance;

    /**
     * Lazily created shared instance, built on the first call.
     */
    public static TextReader get() {
        if (instance == null) {
            instance = new JavascriptReader();
        }
        return instance;
    }

    @Override
    public String read(Source source) {
        String code = super.read(source);
        // Null or empty text is returned as is. Text ending in run() gains one newline, and text
        // already ending in a newline is unchanged.
        if (!TextUtils.isEmpty(code)
                && code.charAt(code.length() - 1) != '\n') {
            code += "\n";
        }
        return code;
    }
}
