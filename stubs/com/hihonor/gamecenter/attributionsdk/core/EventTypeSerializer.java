/*
 * Stand-in for the attribution SDK's EventType writer (not here): an event type is
 * written as its code, as EventTypeDeserializer reads it.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.hihonor.gamecenter.attributionsdk.attribution.bean.EventType;

import java.lang.reflect.Type;

public class EventTypeSerializer implements JsonSerializer<EventType> {
    @Override
    public JsonElement serialize(EventType src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getType());
    }
}
