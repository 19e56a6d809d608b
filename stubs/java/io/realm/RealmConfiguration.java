// Stand-in for Realm's io.realm.RealmConfiguration: names the store a Realm opens. Here a store
// lives in memory, identified by the path the real library would use for its file (the files
// directory given to Realm.init plus "default.realm").
package io.realm;

import java.io.File;

/**
 * Identifies one in-memory store by the path of the file the real library would write.
 */
public class RealmConfiguration {

    private final String path;

    /**
     * This class has no equals(), so two configurations for the same path are equal only when they
     * are one object. The real class compares their settings.
     */
    private RealmConfiguration(String path) {
        this.path = path;
    }

    /**
     * This is package-private here, while the real getPath() is public.
     */
    String getPath() {
        return path;
    }

    /**
     * Builds a configuration for "default.realm" in the directory recorded by Realm.init.
     */
    public static class Builder {

        private final File directory;

        /**
         * @throws IllegalStateException when Realm.init has not been called, as in the real library
         */
        public Builder() {
            directory = Realm.getInitDirectory();
            if (directory == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        /**
         * Accepted for compatibility: an in-memory store has no stored schema, so it never needs a
         * migration and nothing is ever deleted for that reason.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(directory, "default.realm").getAbsolutePath());
        }
    }
}
