/*
 * Converts loosely typed parameter values into Boolean, Integer, Long, Double, String or String
 * array. Each method returns null when the value is null, of an unsupported type, or cannot be
 * parsed. Numbers are converted through the Number accessors, and strings are trimmed before
 * parsing; parse errors are caught rather than thrown.
 */
package unnamed;

import org.json.JSONArray;

import java.util.List;

/**
 * Converts the raw values of request parameters (as parsed from JSON) to the types asked for;
 * null when the value is missing or of another kind.
 */
public final class ValueConverter {
    private ValueConverter() {
    }

    /**
     * Accepts a Boolean, or the words true or false in any letter case with surrounding spaces: "
     * TRUE " gives TRUE, while "yes" or the number 1 gives null.
     */
    public static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(text)) {
                return Boolean.FALSE;
            }
        }
        return null;
    }

    /**
     * intValue truncates and can wrap: 3.9 gives 3, and a Long of 4294967297 gives 1. Strings must
     * be plain integers: " 42 " gives 42, "3.9" gives null.
     */
    public static Integer toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Same rules with long: 2.5 gives 2, and "1e3" gives null because Long.valueOf does not read
     * exponents.
     */
    public static Long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Strings go through Double.valueOf, so " 1e3 " gives 1000.0 and "NaN" gives NaN rather than
     * null.
     */
    public static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * No conversion is made: a number or a Boolean gives null.
     */
    public static String toStringValue(Object value) {
        return value instanceof String ? (String) value : null;
    }

    /**
     * A String array is returned as the same array. A List or JSONArray is copied into a new
     * array, an empty one gives an empty array, and one non-String element makes the whole result
     * null: ["a", 1] gives null.
     */
    public static String[] toStringArray(Object value) {
        if (value instanceof String[]) {
            return (String[]) value;
        }
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            String[] out = new String[list.size()];
            for (int i = 0; i < out.length; i++) {
                Object item = list.get(i);
                if (!(item instanceof String)) {
                    return null;
                }
                out[i] = (String) item;
            }
            return out;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            String[] out = new String[array.length()];
            for (int i = 0; i < out.length; i++) {
                // A JSON null element is JSONObject.NULL, not a String, so it also makes the
                // result null.
                Object item = array.opt(i);
                if (!(item instanceof String)) {
                    return null;
                }
                out[i] = (String) item;
            }
            return out;
        }
        return null;
    }
}
