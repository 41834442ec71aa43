// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): a location in the tree.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String path) {
        List<String> child = new ArrayList<>(this.path);
        child.addAll(FirebaseDatabase.split(path));
        return new DatabaseReference(database, child);
    }

    /** Stores the value as Firebase does: an object's fields become children, null removes it. */
    public void setValue(Object value) {
        // Gson writes every non-transient field, private ones too, while Firebase maps only public
        // fields and getters.
        database.set(path, value == null ? null : tree(new Gson().toJsonTree(value)));
    }

    public void removeValue() {
        database.set(path, null);
    }

    private static Object tree(JsonElement json) {
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            // The server timestamp placeholder becomes the local clock at write time, not the
            // server's.
            if (object.size() == 1 && object.has(".sv")) return System.currentTimeMillis(); // ServerValue.TIMESTAMP
            Map<String, Object> map = new TreeMap<>(KEYS);
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                Object child = entry.getValue().isJsonNull() ? null : tree(entry.getValue());
                if (child != null && !(child instanceof Map && ((Map<?, ?>) child).isEmpty())) map.put(entry.getKey(), child);
            }
            return map.isEmpty() ? null : map;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) return primitive.getAsBoolean();
        if (primitive.isNumber()) {
            double number = primitive.getAsDouble();
            return number == Math.rint(number) && Math.abs(number) < 9e15 ? (Object) primitive.getAsLong() : (Object) number;
        }
        return primitive.getAsString();
    }
}
