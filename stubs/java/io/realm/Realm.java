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
 * One Realm instance per thread (getDefaultInstance() returns the same one, counting each call,
 * until as many close() calls have closed it), with its own transaction state. Writes go straight
 * into the shared store; commitTransaction() ends the transaction, cancelTransaction() puts back
 * what the store held when it began.
 */
public class Realm {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final ThreadLocal<Realm> THREAD_INSTANCE = new ThreadLocal<>();
    /** Open references per store path, over all threads. */
    private static final Map<String, Integer> GLOBAL_COUNTS = new HashMap<>();

    private static volatile File initDirectory;
    private static volatile RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final RealmStore store;
    private final Thread owner = Thread.currentThread();
    private boolean inTransaction;
    private RealmStore.State transactionStart;
    private int openCount;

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

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * The calling thread's instance for the default configuration, counted once more; a new one
     * when the thread has none, closed it, or the default configuration changed since.
     */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Realm realm = THREAD_INSTANCE.get();
        if (realm == null || realm.openCount == 0 || realm.configuration != configuration) {
            realm = new Realm(configuration);
            THREAD_INSTANCE.set(realm);
        }
        realm.openCount++;
        synchronized (GLOBAL_COUNTS) {
            GLOBAL_COUNTS.merge(configuration.getPath(), 1, Integer::sum);
        }
        return realm;
    }

    /** How many references to the configuration's store are open on all threads together. */
    public static int getGlobalInstanceCount(RealmConfiguration configuration) {
        synchronized (GLOBAL_COUNTS) {
            return GLOBAL_COUNTS.getOrDefault(configuration.getPath(), 0);
        }
    }

    /**
     * Gives back one reference taken by getDefaultInstance(); the last one closes the instance, and
     * using it afterwards throws. Closing an instance already closed does nothing.
     *
     * @throws IllegalStateException on a thread other than the one that opened it, as in the real library
     */
    public void close() {
        if (Thread.currentThread() != owner) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm instance can only be closed on the thread it was created.");
        }
        if (openCount == 0) {
            return;
        }
        openCount--;
        synchronized (GLOBAL_COUNTS) {
            GLOBAL_COUNTS.merge(configuration.getPath(), -1, Integer::sum);
        }
    }

    private void checkOpen() {
        if (openCount == 0) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /** Throws unless the calling thread's instance on this store is in a write transaction. */
    static void checkWritable(RealmStore store) {
        Realm realm = THREAD_INSTANCE.get();
        if (realm == null || realm.store != store || !realm.inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    RealmStore getStore() {
        return store;
    }

    /**
     * There is no write lock here, unlike the real library, where beginTransaction() waits while
     * another thread holds a write transaction. Two threads can be in a transaction at once, and
     * each writes straight into the one shared store. Because restoreState() replaces the whole
     * store, cancelling on one thread also undoes what the other thread wrote since this one
     * began.
     */
    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.getPath());
        }
        transactionStart = store.saveState();
        inTransaction = true;
    }

    /**
     * @throws IllegalStateException when no transaction is open, as in the real library
     */
    public void commitTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Can't commit a non-existing write transaction");
        }
        inTransaction = false;
        transactionStart = null;
    }

    /**
     * Ends the transaction, putting back the objects stored and the field values they held when it
     * began.
     *
     * @throws IllegalStateException when no transaction is open, as in the real library
     */
    public void cancelTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Can't cancel a non-existing write transaction");
        }
        store.restoreState(transactionStart);
        inTransaction = false;
        transactionStart = null;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Stores a field copy of an unmanaged object; the given object itself stays unmanaged. An object
     * already stored here is left as it is.
     */
    public void insert(RealmModel object) {
        // Field values are copied by reference, so linked model objects and lists inside the
        // object are not stored in their own right. The real insert() stores the whole object
        // graph.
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
        checkOpen();
        if (realmObject == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        if (!store.contains(realmObject)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        // The copy shares its field values with the stored object. A list, Date or linked object
        // reached through the copy is the same instance the store holds. The real copyFromRealm()
        // also copies linked objects and lists, down to any depth.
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
