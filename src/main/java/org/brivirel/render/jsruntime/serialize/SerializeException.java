package org.brivirel.render.jsruntime.serialize;

import org.json.JSONException;

/**
 * A value could not be read from or written to a {@link JavaSerializeObject}.
 */
public class SerializeException extends JSONException {
    public SerializeException(String message) {
        super(message);
    }
}
