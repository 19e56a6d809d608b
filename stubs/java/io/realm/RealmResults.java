// Stand-in for Realm's io.realm.RealmResults: the result of a query, a read-only java.util.List of
// the stored objects themselves (the real library's native core does not load on a JVM; see Realm
// in this folder).
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The objects a query found when it ran. They are the stored objects, so setters on them persist.
 * Unlike the real (live) results the list does not follow later changes, except that
 * deleteAllFromRealm() empties it.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = new ArrayList<>(objects);
    }

    @Override
    public E get(int location) {
        // The real get() first checks that the Realm is open and on its own thread; this one does
        // not.
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /**
     * Deletes every object of this result from the store (they become invalid) and empties it.
     *
     * @return true when there was something to delete
     * @throws IllegalStateException outside a write transaction
     */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        if (objects.isEmpty()) {
            return false;
        }
        for (E object : objects) {
            realm.getStore().remove((RealmModel) object);
        }
        objects.clear();
        return true;
    }
}
