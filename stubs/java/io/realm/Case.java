// Stand-in for Realm's io.realm.Case: letter case handling of string query conditions.
package io.realm;

/**
 * Whether a string condition compares letters with or without their case.
 */
public enum Case {
    SENSITIVE,
    INSENSITIVE
}
