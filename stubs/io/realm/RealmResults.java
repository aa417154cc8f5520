// Stand-in for io.realm.RealmResults of the Realm Java database library, whose served build runs
// only on Android native code. A read-only list of the stored rows a query matched.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) {
        this.realm = realm;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public boolean deleteAllFromRealm() {
        boolean deleted = !rows.isEmpty();
        realm.remove(rows);
        rows.clear();
        return deleted;
    }
}
