/*
 * Defines the Room row for the RemoteConfigs table: one config value per unique key, with an
 * optional group name. Also provides a Gson path that turns a JSON object into such a row.
 * Companion.fromResponse parses through ConfigValueDeserializer, which reads the key, value and
 * groupName fields. For null or non-object JSON it falls back to an item whose fields are all
 * empty strings.
 */
package com.hihonor.hm.remoteconfigcore.db;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

@Keep
@Entity(tableName = "RemoteConfigs")
public class ConfigItem {
    /**
     * Primary key column configKey; Room requires it to be non-null.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "configKey")
    private String key;
    @NonNull
    @ColumnInfo(name = "configValue")
    private String value;
    /**
     * Nullable column. Rows carried over by MIGRATION_1_2 hold null here, while the deserializer
     * stores an empty string when the field is absent.
     */
    @ColumnInfo(name = "groupName")
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setGroupName(String _value) {
        this.groupName = _value;
    }

    public void setKey(String _value) {
        this.key = _value;
    }

    public void setValue(String _value) {
        this.value = _value;
    }

    @Ignore
    public ConfigItem(@NonNull final String keys, @NonNull final String values,
                      final String groups) {
        this.key = keys;
        this.value = values;
        this.groupName = groups;
    }

    public ConfigItem() {
        this("", "", "");
    }

    public static class Companion {
        private static final String TAG = "ConfigValues";
        private static final Gson gson = new Gson().newBuilder()
            .registerTypeAdapter(ConfigItem.class, new ConfigValueDeserializer()).create();

        /**
         * On malformed JSON the syntax error is logged and the empty item created above is
         * returned instead of throwing.
         */
        public static ConfigItem fromResponse(String json) {
            ConfigItem item = new ConfigItem();
            try {
                item = gson.fromJson(json, ConfigItem.class);
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "Json parsing exception", e);
            }
            return item;
        }

        public static class ConfigValueDeserializer implements JsonDeserializer<ConfigItem> {
            private ConfigValueDeserializer() {}

            @Override
            public ConfigItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                // JSON null yields an empty item rather than null, so callers get an object.
                if (json == null || json.isJsonNull()) {
                    return new ConfigItem();
                }
                JsonObject jsObj;
                String key;
                String value;
                String groupName;
                // Only a JSON object is read. groupName may be absent or JSON null, and both
                // become an empty string; for example {"key":"a","value":"1"} gives
                // ConfigItem("a", "1", "").
                if (json.isJsonObject()) {
                    jsObj = json.getAsJsonObject();
                    key = jsObj.getAsJsonObject().get("key").getAsString();
                    value = jsObj.getAsJsonObject().get("value").getAsString();
                    if (jsObj.getAsJsonObject().has("groupName")) {
                        JsonElement jsGroup = jsObj.getAsJsonObject().get("groupName");
                        groupName = jsGroup.isJsonNull() ? "" : jsGroup.getAsString();
                    } else {
                        groupName = "";
                    }
                } else {
                    // Arrays and primitives also yield an empty item instead of a parse error.
                    return new ConfigItem();
                }
                return new ConfigItem(key, value, groupName);
            }
        }
    }
}
