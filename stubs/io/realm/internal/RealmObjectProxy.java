// Stand-in for the Realm Java database library's proxy interface (the served library runs only
// on Android native code). The in-memory Realm makes no managed proxies, so nothing implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
