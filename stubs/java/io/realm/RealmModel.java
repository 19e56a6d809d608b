// Stand-in for Realm's io.realm.RealmModel: the marker interface of every stored model (the real
// library's native core does not load on a JVM; see Realm in this folder).
package io.realm;

/**
 * Marks a class whose objects the in-memory store may hold.
 */
public interface RealmModel {
}
