/* Stand-in for Realm Java's io.realm.RealmQuery (realm-android 0.8x): equalTo filters on a field. */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final List<E> items;

    RealmQuery(List<E> items) {
        this.items = items;
    }

    /**
     * Unlike Realm, whose equalTo narrows and returns this query, this returns a new filtered
     * copy.
     */
    public RealmQuery<E> equalTo(String field, String value) {
        List<E> kept = new ArrayList<>();
        for (E item : items) {
            Object v = Realm.value(item, field);
            if (value == null ? v == null : value.equals(v)) {
                kept.add(item);
            }
        }
        return new RealmQuery<>(kept);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(items);
    }

    public E findFirst() {
        return items.isEmpty() ? null : items.get(0);
    }
}
