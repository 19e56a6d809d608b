// Stand-in for Realm's io.realm.Realm: an in-memory object store with write transactions, queries
// and detached copies (the real library's native core does not load on a JVM). The store is keyed
// by the path the real library would use (the files directory given to init()), so each fresh app,
// and each Robolectric test with its new data directory, starts empty, while within one app run
// what a transaction stores a later query finds, from any thread.
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One Realm instance per thread (getDefaultInstance() returns the same one while the default
 * configuration stays), with its own transaction state. Writes go straight into the shared store; commitTransaction() ends the
 * transaction (there is no rollback, and the app never cancels one).
 */
public class Realm {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final ThreadLocal<Realm> THREAD_INSTANCE = new ThreadLocal<>();

    private static volatile File initDirectory;
    private static volatile RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final RealmStore store;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        synchronized (STORES) {
            RealmStore existing = STORES.get(configuration.getPath());
            if (existing == null) {
                existing = new RealmStore();
                STORES.put(configuration.getPath(), existing);
            }
            this.store = existing;
        }
    }

    /**
     * Records the app's files directory and makes "default.realm" there the default configuration.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        initDirectory = context.getFilesDir();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static File getInitDirectory() {
        return initDirectory;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * The calling thread's instance for the default configuration; a new one when the thread has
     * none or the default configuration changed since.
     */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Realm realm = THREAD_INSTANCE.get();
        if (realm == null || realm.configuration != configuration) {
            realm = new Realm(configuration);
            THREAD_INSTANCE.set(realm);
        }
        return realm;
    }

    /** Throws unless the calling thread's instance on this store is in a write transaction. */
    static void checkWritable(RealmStore store) {
        Realm realm = THREAD_INSTANCE.get();
        if (realm == null || realm.store != store || !realm.inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    RealmStore getStore() {
        return store;
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.getPath());
        }
        inTransaction = true;
    }

    /**
     * @throws IllegalStateException when no transaction is open, as in the real library
     */
    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Can't commit a non-existing write transaction");
        }
        inTransaction = false;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Stores a field copy of an unmanaged object; the given object itself stays unmanaged. An object
     * already stored here is left as it is.
     */
    public void insert(RealmModel object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        if (!store.contains(object)) {
            store.insertCopy(object);
        }
    }

    /**
     * A detached field copy of a stored object: changing it changes nothing stored.
     */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        if (realmObject == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        if (!store.contains(realmObject)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return RealmStore.copyOf(realmObject);
    }

    /**
     * Detached field copies of stored objects, in the given order.
     */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        if (realmObjects == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    /** Deletes every stored object of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        store.removeAll(clazz);
    }

    /** Deletes every stored object. */
    public void deleteAll() {
        checkInTransaction();
        store.clear();
    }
}
