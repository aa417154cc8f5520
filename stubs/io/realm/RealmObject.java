// Stand-in for io.realm.RealmObject of the Realm Java database library, whose served build runs
// only on Android native code. Base class of the stored entities; Realm keeps copies of them.
package io.realm;

public abstract class RealmObject {
}
