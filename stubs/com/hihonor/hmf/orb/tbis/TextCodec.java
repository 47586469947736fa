/*
 * Stand-in for the Honor module framework's (HMF, not served) text codec of the TBIS bridge:
 * values to JSON text (gson).
 */
package com.hihonor.hmf.orb.tbis;

import com.google.gson.Gson;

public class TextCodec {
    private final Gson gson;

    TextCodec(Gson gson) {
        this.gson = gson;
    }

    public String toString(Object value) {
        return gson.toJson(value);
    }
}
