/*
 * Enumerates four compression modes: none, two ZIP standard variants, and AES.
 */
package com.cocos.runtime;

public enum CompressionMode {
    NONE,

    ZIP_STANDARD,

    ZIP_STANDARD_VARIANT_STRONG,

    AES,

}
