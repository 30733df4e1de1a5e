// Stand-in for Firebase Realtime Database, whose server can't be had here: one tree in this
// process's memory, with only the members that the app calls. Listeners are called on the main
// thread, as the real SDK calls them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase sInstance;

    private final Map<String, Object> mRoot = new TreeMap<>();
    private final List<Registration> mRegistrations = new ArrayList<>();
    private long mPushCount;

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized String nextPushKey() {
        // Keys are a dash followed by a zero-padded 19-digit count, for example
        // -0000000000000000001, unlike the SDK's time-based push ids. They still sort in push
        // order.
        return String.format("-%019d", ++mPushCount);
    }

    @SuppressWarnings("unchecked")
    synchronized void set(String path, Object value) {
        Object data = toData(value);
        Map<String, Object> node = mRoot;
        String[] keys = path.split("/");
        List<Map<String, Object>> parents = new ArrayList<>();
        for (int i = 0; i < keys.length - 1; i++) {
            parents.add(node);
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new TreeMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (Map<String, Object>) child;
        }
        if (data == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], data);
        }
        // a node without children is no node: drop the emptied parents
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(keys[i]);
            node = parents.get(i);
        }
        for (Registration registration : mRegistrations) {
            if (related(registration.path, path)) {
                post(registration);
            }
        }
    }

    synchronized void addListener(String path, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(path, listener, once);
        mRegistrations.add(registration);
        post(registration);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        mRegistrations.removeIf(r -> r.path.equals(path) && r.listener == listener);
    }

    private void post(Registration registration) {
        DataSnapshot snapshot = snapshot(registration.path);
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (!mRegistrations.contains(registration)) {
                    return;
                }
                if (registration.once) {
                    mRegistrations.remove(registration);
                }
            }
            registration.listener.onDataChange(snapshot);
        });
    }

    private DataSnapshot snapshot(String path) {
        Object node = mRoot;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), copy(node));
    }

    private static boolean related(String a, String b) {
        return a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    /** Maps, strings, numbers and booleans as they are; other objects through their getters. */
    private static Object toData(Object value) {
        // Objects are read only through their public no-argument get and is methods. Unlike the
        // SDK, this ignores public fields and the SDK's mapping annotations.
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putData(map, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                int start = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (start > 0 && name.length() > start && method.getParameterCount() == 0
                        && !Modifier.isStatic(method.getModifiers()) && !name.equals("getClass")) {
                    try {
                        putData(map, Character.toLowerCase(name.charAt(start))
                                + name.substring(start + 1), method.invoke(value));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putData(Map<String, Object> map, String key, Object value) {
        Object data = toData(value);
        if (data != null) {
            map.put(key, data);
        }
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        HashMap<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    private static class Registration {
        final String path;
        final ValueEventListener listener;
        final boolean once;

        Registration(String path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }
}
