// Stand-in for io.realm.Realm of the Realm Java database library, whose served build runs only on
// Android native code. One in-memory store for the process (data outlives app restarts, as the
// real file does): per class, copies of the stored objects in insertion order, replaced by their
// @PrimaryKey value. One instance per thread, as Realm caches it; writes need its transaction.
// As in the library, each getDefaultInstance counts one reference on that instance and each close
// gives one back; the last close closes it, and the thread's next getDefaultInstance opens anew.
// Writes reach the store at once, so cancelTransaction only ends the transaction.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static final ThreadLocal<Realm> INSTANCES = ThreadLocal.withInitial(Realm::new);
    private static volatile RealmConfiguration defaultConfiguration;
    private boolean inTransaction;
    private int references;

    public static void init(Context context) {
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) throw new IllegalStateException("Call Realm.init(Context) first");
        Realm realm = INSTANCES.get();
        realm.references++;
        return realm;
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    /** Open references on the calling thread (getDefaultInstance calls not yet closed). */
    public static int getLocalInstanceCount(RealmConfiguration configuration) {
        return INSTANCES.get().references;
    }

    public void close() {
        if (references > 0 && --references == 0) {
            INSTANCES.remove();
        }
    }

    public boolean isClosed() {
        return references == 0;
    }

    public void beginTransaction() {
        checkOpen();
        inTransaction = true;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public void commitTransaction() {
        inTransaction = false;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void insert(RealmObject object) {
        put(object);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) put(object);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        synchronized (STORE) {
            STORE.remove(clazz);
        }
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) copies.add(copy(object));
        return copies;
    }

    // insert keeps one row per key too: a second insert with a stored key replaces that row.
    private void put(RealmObject object) {
        checkInTransaction();
        RealmObject row = copy(object);
        Field key = null;
        for (Field f : fields(row.getClass())) if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
        synchronized (STORE) {
            List<RealmObject> rows = STORE.computeIfAbsent(row.getClass(), c -> new ArrayList<>());
            if (key != null) {
                for (int i = 0; i < rows.size(); i++) {
                    if (Objects.equals(value(key, rows.get(i)), value(key, row))) {
                        rows.set(i, row);
                        return;
                    }
                }
            }
            rows.add(row);
        }
    }

    void remove(List<? extends RealmObject> objects) {
        checkInTransaction();
        synchronized (STORE) {
            for (RealmObject object : objects) {
                List<RealmObject> rows = STORE.get(object.getClass());
                if (rows != null) rows.removeIf(row -> row == object);
            }
        }
    }

    private void checkOpen() {
        if (isClosed()) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    private void checkInTransaction() {
        if (!inTransaction) throw new IllegalStateException("Cannot modify Realm data outside of a write transaction");
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // Field-by-field copy; linked RealmObjects are copied as well, so no caller shares a stored row.
    @SuppressWarnings("unchecked")
    static <E> E copy(E source) {
        try {
            Constructor<?> constructor = source.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object target = constructor.newInstance();
            for (Field f : fields(source.getClass())) {
                Object v = f.get(source);
                f.set(target, v instanceof RealmObject ? copy(v) : v);
            }
            return (E) target;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
