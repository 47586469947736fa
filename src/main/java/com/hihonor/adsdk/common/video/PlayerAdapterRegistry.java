/*
 * Keeps a process-wide map from owner id to PlayerAdapter, so callers can create an adapter once
 * through a Factory and later look it up or drop it by the same id.
 */
package com.hihonor.adsdk.common.video;

import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import java.util.Map;

public class PlayerAdapterRegistry {

    /**
     * Static, so entries stay until removeAdapter is called for their id.
     */
    private static final Map<String, PlayerAdapter> adapters = new ArrayMap<>();

    public static PlayerAdapter getAdapter(String ownerId) {
        if (containsAdapter(ownerId)) {
            return adapters.get(ownerId);
        }
        return null;
    }

    public static boolean containsAdapter(String ownerId) {
        return adapters.containsKey(ownerId);
    }

    public static void removeAdapter(String ownerId) {
        if (!containsAdapter(ownerId)) {
            return;
        }
        adapters.remove(ownerId);
    }

    /**
     * A method to provide impl of your {@link PlayerAdapter}
     */
    public interface Factory {
        /**
         * Create a {@link PlayerAdapter}.
         */
        @NonNull
        PlayerAdapter create(Context appContext);
    }

    public static PlayerAdapter createAdapter(Context context, String ownerId, @NonNull Factory factory) {
        PlayerAdapter adapter = factory.create(context);
        // A second create for the same ownerId replaces the earlier adapter in the map without
        // releasing it.
        adapters.put(ownerId, adapter);
        return adapter;
    }
}
