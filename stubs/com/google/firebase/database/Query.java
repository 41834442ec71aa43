// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): a location with an
// optional order and limit, and the listeners registered on it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    /** Firebase's key order: keys that are 32-bit integers first, by value, then the rest as text. */
    static final Comparator<String> KEYS = (a, b) -> {
        Integer x = integer(a), y = integer(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    final FirebaseDatabase database;
    final List<String> path;
    private String orderBy;
    private int limit = Integer.MAX_VALUE;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    private static Integer integer(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A later order replaces the earlier one, and the name is one key, not a path. Firebase throws
     * on a second orderBy and reads slashes as a path.
     */
    public Query orderByChild(String child) {
        Query query = new Query(database, path);
        query.orderBy = child;
        query.limit = limit;
        return query;
    }

    /**
     * Any limit is kept, zero or less too; Firebase throws for a limit below one.
     */
    public Query limitToFirst(int limit) {
        Query query = new Query(database, path);
        query.orderBy = orderBy;
        query.limit = limit;
        return query;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        // A location holding a leaf gives a snapshot with a null value here, where Firebase
        // delivers the leaf itself.
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), children());
        database.main.post(() -> listener.onDataChange(snapshot));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        synchronized (database) {
            Registration registration = new Registration(listener);
            database.registrations.add(registration);
            registration.update();
        }
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        synchronized (database) {
            database.registrations.removeIf(registration -> registration.listener == listener);
        }
    }

    /** The children in the query's order, cut at its limit; null when the location holds none. */
    @SuppressWarnings("unchecked")
    Map<String, Object> children() {
        synchronized (database) {
            Object node = database.get(path);
            if (!(node instanceof Map)) return null;
            List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
            if (orderBy != null) {
                entries.sort((a, b) -> {
                    Object x = child(a.getValue()), y = child(b.getValue());
                    int order = Integer.compare(rank(x), rank(y));
                    if (order == 0 && x instanceof Number) order = Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                    if (order == 0 && x instanceof String) order = ((String) x).compareTo((String) y);
                    return order != 0 ? order : KEYS.compare(a.getKey(), b.getKey());
                });
            }
            Map<String, Object> children = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : entries) {
                if (children.size() == limit) break;
                children.put(entry.getKey(), DataSnapshot.copy(entry.getValue()));
            }
            return children;
        }
    }

    private Object child(Object value) {
        return value instanceof Map ? ((Map<?, ?>) value).get(orderBy) : null;
    }

    // Firebase's order of child values: missing, false, true, numbers, text, objects
    private static int rank(Object child) {
        if (child == null) return 0;
        if (child instanceof Boolean) return (Boolean) child ? 2 : 1;
        if (child instanceof Number) return 3;
        return child instanceof String ? 4 : 5;
    }

    /** A child listener: tells it which children came, changed or went since it last looked. */
    class Registration {
        final ChildEventListener listener;
        private Map<String, Object> seen = new LinkedHashMap<>();

        Registration(ChildEventListener listener) {
            this.listener = listener;
        }

        void update() {
            Map<String, Object> now = children();
            if (now == null) now = new LinkedHashMap<>();
            final Map<String, Object> before = seen;
            final Map<String, Object> after = now;
            seen = now;
            database.main.post(() -> {
                for (Map.Entry<String, Object> entry : before.entrySet()) {
                    if (!after.containsKey(entry.getKey())) listener.onChildRemoved(new DataSnapshot(entry.getKey(), entry.getValue()));
                }
                String previous = null;
                for (Map.Entry<String, Object> entry : after.entrySet()) {
                    DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
                    if (!before.containsKey(entry.getKey())) {
                        listener.onChildAdded(snapshot, previous);
                    } else if (!Objects.equals(before.get(entry.getKey()), entry.getValue())) {
                        listener.onChildChanged(snapshot, previous);
                    }
                    previous = entry.getKey();
                }
            });
        }
    }
}
