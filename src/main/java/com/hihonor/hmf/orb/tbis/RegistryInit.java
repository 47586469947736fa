/*
 * Registers conversion factories with TBNativeType inside a static block that runs once, when the
 * class is first initialized. Task and TaskStream get only a boxed factory. Intent and Bundle get
 * both an unboxed and a boxed factory. List and Map are turned into text by the codec.
 */
package com.hihonor.hmf.orb.tbis;

import android.content.Intent;
import android.os.Bundle;

import com.hihonor.hmf.orb.tbis.type.BundleRef;
import com.hihonor.hmf.orb.tbis.type.IntentRef;
import com.hihonor.hmf.orb.tbis.type.TaskRef;
import com.hihonor.hmf.orb.tbis.type.TaskStreamRef;
import com.hihonor.hmf.tasks.Task;
import com.hihonor.hmf.taskstream.TaskStream;

import java.util.List;
import java.util.Map;

/**
 * Initialize other serialization rules, if you have special needs.
 *
 */
public class RegistryInit {
    // Calling this only ensures the static initializer has run.
    public static void ensureLoaded() {
    }

    static {
        TBNativeType.registry(Task.class, null, TBNativeType.newBoxedFactory(TaskRef.class));
        TBNativeType.registry(TaskStream.class, null, TBNativeType.newBoxedFactory(TaskStreamRef.class));
        TBNativeType.registry(Intent.class, TBNativeType.newUnBoxedFactory(IntentRef.class),
            TBNativeType.newBoxedFactory(IntentRef.class));
        TBNativeType.registry(Bundle.class, TBNativeType.newUnBoxedFactory(BundleRef.class),
            TBNativeType.newBoxedFactory(BundleRef.class));
        // List and Map have no unboxed factory and only receive the String conversion below.
        TBNativeType.registry(List.class, null, new StringFactory<List>());
        TBNativeType.registry(Map.class, null, new StringFactory<Map>());
    }

    /**
     * Converts a List or Map value to a String using a codec newly created by TextCodecFactory on
     * every call.
     */
    public static class StringFactory<T> implements TBNativeType.Factory<String, T> {
        @Override
        public String create(T from) {
            return TextCodecFactory.create().toString(from);
        }
    }
}
