// Stand-in for io.realm.RealmConfiguration of the Realm Java database library, whose served build
// runs only on Android native code. The in-memory store has no schema file, so there is nothing
// to migrate or delete and the configuration carries no settings.
package io.realm;

public class RealmConfiguration {

    public static class Builder {
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
