// Stand-in for Realm's io.realm.Case: letter case handling of string query conditions.
package io.realm;

/**
 * Letter case handling of a string condition; the app only asks to ignore case.
 */
public enum Case {
    /**
     * The only value in this stub; the real enum also has SENSITIVE.
     */
    INSENSITIVE
}
