/*
 * Pairs a charset with an integer length; both are fixed when it is built, and getLength returns
 * the length.
 */
package com.cocos.runtime;

import java.nio.charset.Charset;

public class CharsetSpec {
    public final Charset charset;
    public final int length;

    public CharsetSpec(Charset charset, int length) {
        this.charset = charset;
        this.length = length;
    }

    public int getLength() {
        return this.length;
    }
}
