// Stand-in for Firebase Realtime Database's DataSnapshot (see FirebaseDatabase.kt): the JSON read at
// one path. getValue(Class) converts it with Gson. Java, like the library, so callers see the
// value's nullness as the library's callers do.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonArray;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private static final Gson GSON = new Gson();

    private final String key;
    final JsonElement json;

    DataSnapshot(String key, JsonElement json) {
        this.key = key;
        this.json = json;
    }

    /** Last segment of the path, null at the root. */
    public String getKey() {
        return key;
    }

    /** The direct children: an object's members in the order read, or an array's items keyed by index. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        } else if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                if (!array.get(i).isJsonNull()) {
                    children.add(new DataSnapshot(String.valueOf(i), array.get(i)));
                }
            }
        }
        return children;
    }

    /** Null when nothing is stored here; a value that does not fit the class throws DatabaseException. */
    public <T> T getValue(Class<T> valueType) {
        if (json.isJsonNull()) {
            return null;
        }
        try {
            return GSON.fromJson(json, valueType);
        } catch (RuntimeException e) {
            throw new DatabaseException("Failed to convert value at '" + key + "' to " + valueType.getName(), e);
        }
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + json + " }";
    }
}
