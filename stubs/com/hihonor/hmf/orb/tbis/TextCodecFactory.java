/*
 * Stand-in for the Honor module framework's (HMF, not served) text codec factory: a JSON codec.
 */
package com.hihonor.hmf.orb.tbis;

import com.google.gson.Gson;

public final class TextCodecFactory {
    private static final Gson GSON = new Gson();

    private TextCodecFactory() {
    }

    public static TextCodec create() {
        return new TextCodec(GSON);
    }
}
