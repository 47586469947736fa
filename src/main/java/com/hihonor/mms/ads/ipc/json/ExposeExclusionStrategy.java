/*
 * Gson exclusion strategy driven by @Expose. The constructor flag picks whether the serialize or
 * the deserialize attribute is checked, fields without @Expose are always kept, and no class is
 * ever skipped.
 */
package com.hihonor.mms.ads.ipc.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.Expose;

public class ExposeExclusionStrategy implements ExclusionStrategy {

    private final boolean serialization;

    /**
     * Gson的排除策略
     *
     * @param serialization boolean
     */
    public ExposeExclusionStrategy(boolean serialization) {
        this.serialization = serialization;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        Expose expose = fieldAttributes.getAnnotation(Expose.class);
        if (expose == null) {
            return false;
        }
        // A field is skipped only when the attribute for this direction is false.
        return serialization ? !expose.serialize() : !expose.deserialize();
    }

    @Override
    public boolean shouldSkipClass(Class<?> aClass) {
        return false;
    }
}
