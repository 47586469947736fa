/*
 * Converts a list of strings to and from one JSON text column so Room can store it. Writes
 * serialise through Gson via the instrumentation wrapper, and reads parse the JSON back into a
 * list.
 */
package com.hihonor.hm.httpdns.db;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Room type converter that stores a string list as JSON.
 */
@NBSInstrumented
public class StringConverter {
    private final Gson gson = new Gson();

    @TypeConverter
    public String convertToDatabaseValue(List<String> entityProperty) {
        return NBSGsonInstrumentation.toJson(gson, entityProperty);
    }

    @TypeConverter
    public List<String> convertToEntityProperty(String databaseValue) {
        // The anonymous TypeToken keeps the ArrayList<String> element type available at runtime,
        // which a plain List.class would lose.
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        return (List<String>) NBSGsonInstrumentation.fromJson(gson, databaseValue, type);
    }
}
