/* Stand-in for the Firebase Realtime Database: the tree is read from the JSON file that the system property firebase.database.file names, and is empty without it. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    /**
     * Unlike the real client, which throws on path characters such as '.', '#', '$', '[' or ']',
     * this stub accepts any name unchecked.
     */
    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        for (String part : name.split("/"))
            if (!part.isEmpty())
                childPath.add(part);
        return new DatabaseReference(childPath);
    }

    /**
     * Reads the node once and answers on the main thread, as the real client does.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Object node;
        // The file is read on the caller's thread at each call, and any read or parse error goes
        // to onCancelled, where the real client reads in the background.
        try {
            node = readTree();
            for (String part : path)
                node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        } catch (Exception e) {
            String message = e.toString();
            mainHandler.post(() -> listener.onCancelled(new DatabaseError(message)));
            return;
        }
        Object value = node;
        mainHandler.post(() -> listener.onDataChange(new DataSnapshot(value)));
    }

    private static Object readTree() throws Exception {
        String fileName = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
        if (fileName == null || !new File(fileName).exists())
            return null;
        String json = new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8);
        return toValue(new JSONObject(json));
    }

    /**
     * An object whose keys are "0", "1" and so on stays a Map here, while the real client may
     * return it as a List.
     */
    private static Object toValue(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toValue(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
                list.add(toValue(array.get(i)));
            return list;
        }
        if (json instanceof Integer)
            return ((Integer) json).longValue();
        return json == JSONObject.NULL ? null : json;
    }
}
