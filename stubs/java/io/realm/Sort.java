// Stand-in for Realm's io.realm.Sort: the order of a sorted query result.
package io.realm;

/**
 * Sort direction for RealmQuery.sort.
 */
public enum Sort {
    ASCENDING,
    DESCENDING
}
