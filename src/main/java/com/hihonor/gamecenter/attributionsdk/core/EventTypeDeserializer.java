/*
 * Gson deserializer that turns a JSON string into the EventType constant whose getType() equals
 * it, scanning values() in declaration order and returning the first match.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.hihonor.gamecenter.attributionsdk.attribution.bean.EventType;

import java.lang.reflect.Type;

/**
 * event 类型反序列化
 */
public class EventTypeDeserializer implements JsonDeserializer<EventType> {
    /**
     * deserialize
     *
     * @param json json元素
     * @param typeOfT type
     * @param context context
     * @return eventType
     * @throws JsonParseException json解析异常
     */
    @Override
    public EventType deserialize(JsonElement json, Type typeOfT,
        JsonDeserializationContext context) throws JsonParseException {
        String value = json.getAsString();
        for (EventType eventType : EventType.values()) {
            if (eventType.getType().equals(value)) {
                return eventType;
            }
        }
        // A string with no matching constant, including one differing only in case, fails the
        // parse rather than giving null.
        throw new JsonParseException("Unknown element: " + value);
    }
}
