/* Stand-in for Realm Java's io.realm.Sort (realm-android 0.8x). */
package io.realm;

public enum Sort {
    /**
     * Has no ASCENDING, which Realm's Sort also defines.
     */
    DESCENDING
}
