/*
 * Exposes UTF-8 as a shared Charset constant, also published as the default charset.
 */
package com.cocos.runtime;

import java.io.File;
import java.nio.charset.Charset;

public final class CharsetConstants {

    static {
        String separator = File.separator;
    }

    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final Charset DEFAULT_CHARSET = UTF_8;
}
