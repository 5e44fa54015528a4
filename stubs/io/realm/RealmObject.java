/*
 * Stand-in for Realm Java's io.realm.RealmObject (realm-android 0.8x): a model object that is kept by
 * the in-memory Realm once copied into it.
 */
package io.realm;

public abstract class RealmObject {
    transient boolean removed;

    public boolean isValid() {
        return !removed;
    }

    /** Objects are always loaded here. */
    public boolean load() {
        return true;
    }

    public void removeFromRealm() {
        Realm.remove(this);
    }
}
