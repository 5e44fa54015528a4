/* Stand-in for Realm Java's io.realm.RealmResults (realm-android 0.8x): a snapshot list of query results. */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults(Collection<E> items) {
        super(items);
    }

    public boolean load() {
        return true;
    }

    /** Sorts in place, as the 0.8x API does; null values go last. */
    public void sort(final String field, final Sort sort) {
        super.sort(new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                Comparable va = (Comparable) Realm.value(a, field);
                Comparable vb = (Comparable) Realm.value(b, field);
                if (va == null || vb == null) {
                    return va == vb ? 0 : va == null ? 1 : -1;
                }
                int c = va.compareTo(vb);
                return sort == Sort.DESCENDING ? -c : c;
            }
        });
    }
}
