/*
 * Stand-in for Realm Java's io.realm.Realm (realm-android 0.8x API: allObjects, removeFromRealm,
 * in-place sort). Keeps the objects in memory for the life of the process, one table per model
 * class keyed by its @PrimaryKey field, in insertion order. Only the members the SDK calls.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<Class<?>, LinkedHashMap<Object, RealmObject>> TABLES = new HashMap<>();
    private boolean closed;

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /**
     * Only sets the flag, so the instance still reads and writes after close, where Realm throws
     * IllegalStateException on a closed instance.
     */
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Does nothing, like commitTransaction, so writes need no open transaction here, where Realm
     * refuses writes made outside one.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (TABLES) {
            transaction.execute(this);
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return copyToRealmOrUpdate(object);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (TABLES) {
            object.removed = false;
            // Stores the caller's own object rather than the managed copy Realm returns, so later
            // changes to it show in the table at once.
            table(object.getClass()).put(key(object), object);
        }
        return object;
    }

    public <E extends RealmObject> RealmResults<E> allObjects(Class<E> clazz) {
        return where(clazz).findAll();
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        synchronized (TABLES) {
            return new RealmQuery<>(new ArrayList<>((java.util.Collection<E>) table(clazz).values()));
        }
    }

    static void remove(RealmObject object) {
        synchronized (TABLES) {
            LinkedHashMap<Object, RealmObject> table = table(object.getClass());
            Object key = key(object);
            if (table.get(key) == object) {
                table.remove(key);
            }
            object.removed = true;
        }
    }

    private static LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
        LinkedHashMap<Object, RealmObject> table = TABLES.get(clazz);
        if (table == null) {
            table = new LinkedHashMap<>();
            TABLES.put(clazz, table);
        }
        return table;
    }

    private static Object key(RealmObject object) {
        for (Field f : object.getClass().getDeclaredFields()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return value(object, f.getName());
            }
        }
        return object;
    }

    static Object value(Object object, String field) {
        try {
            Field f = object.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no field " + field, e);
        }
    }
}
