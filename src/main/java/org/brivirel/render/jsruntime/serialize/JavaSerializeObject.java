package org.brivirel.render.jsruntime.serialize;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object handed between the features and the game script: a JSON object whose reads fail with
 * {@link SerializeException}.
 */
public class JavaSerializeObject extends JSONObject {

    @Override
    public int getInt(String name) throws SerializeException {
        try {
            return super.getInt(name);
        } catch (JSONException e) {
            throw new SerializeException(e.getMessage());
        }
    }
}
