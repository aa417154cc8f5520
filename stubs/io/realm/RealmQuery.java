// Stand-in for io.realm.RealmQuery of the Realm Java database library, whose served build runs
// only on Android native code. Filters the in-memory rows of one class by field equality.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * findAll returns a fixed list of the stored rows themselves, unlike Realm's auto-updating
 * results, so setting their fields outside a transaction changes the store where Realm would
 * throw.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        for (Field f : Realm.fields(clazz)) {
            if (f.getName().equals(fieldName)) {
                fields.add(f);
                values.add(value);
                return this;
            }
        }
        throw new IllegalArgumentException("No field '" + fieldName + "' in " + clazz.getSimpleName());
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        synchronized (Realm.STORE) {
            List<RealmObject> rows = Realm.STORE.get(clazz);
            if (rows != null) for (RealmObject row : rows) if (matches(row)) found.add(clazz.cast(row));
        }
        return new RealmResults<>(realm, found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    private boolean matches(RealmObject row) {
        for (int i = 0; i < fields.size(); i++) {
            if (!Objects.equals(Realm.value(fields.get(i), row), values.get(i))) return false;
        }
        return true;
    }
}
