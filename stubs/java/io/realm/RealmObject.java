// Stand-in for Realm's io.realm.RealmObject: base class of the app's models (the real library's
// native core does not load on a JVM; see Realm in this folder).
package io.realm;

/**
 * Base of every stored model. An object returned by a query is the stored object itself, so its
 * setters change what later queries see; an object the app creates with "new" is unmanaged until a
 * copy of it is inserted.
 */
public abstract class RealmObject implements RealmModel {

    /** The store holding this object; null while unmanaged. Not a model field, so never copied. */
    private RealmStore realmStore;

    void attach(RealmStore store) {
        realmStore = store;
    }

    /**
     * False once this stored object has been deleted; an unmanaged object is always valid, as in
     * the real library.
     */
    public final boolean isValid() {
        // This stays true after the Realm is closed; the real isValid() then returns false.
        return realmStore == null || realmStore.contains(this);
    }

    /**
     * Deletes this stored object; it is invalid afterwards.
     *
     * @throws IllegalStateException when the object is unmanaged or already deleted, or when the
     *         calling thread's Realm is not in a write transaction
     */
    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Only managed objects can be deleted.");
        }
        if (!realmStore.contains(this)) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
        // Only the calling thread's own Realm is checked. The real library also rejects a call
        // from a thread other than the one the object's Realm belongs to.
        Realm.checkWritable(realmStore);
        realmStore.remove(this);
    }
}
