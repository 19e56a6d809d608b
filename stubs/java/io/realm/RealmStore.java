// Part of the stand-in for Realm (io.realm): the in-memory object store behind one
// RealmConfiguration, shared by every thread of the app (the real library's native core, which
// keeps its data in a file, does not load on a JVM).
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the stored (managed) objects per model class in insertion order. All access is
 * synchronized, so Realm instances of different threads may share it. Also holds the reflection
 * helpers that read and copy the declared fields of a model.
 */
final class RealmStore {

    private final Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
    private final Set<RealmModel> managed = Collections.newSetFromMap(new IdentityHashMap<RealmModel, Boolean>());

    /** Stores a field copy of the given unmanaged object; the copy becomes managed. */
    synchronized void insertCopy(RealmModel object) {
        RealmModel copy = copyOf(object);
        List<RealmModel> table = tables.get(copy.getClass());
        if (table == null) {
            table = new ArrayList<>();
            tables.put(copy.getClass(), table);
        }
        table.add(copy);
        managed.add(copy);
        if (copy instanceof RealmObject) {
            ((RealmObject) copy).attach(this);
        }
    }

    synchronized boolean contains(RealmModel object) {
        return managed.contains(object);
    }

    /** The stored objects of exactly this class, in insertion order (a snapshot). */
    synchronized List<RealmModel> snapshot(Class<?> clazz) {
        List<RealmModel> table = tables.get(clazz);
        return table == null ? new ArrayList<RealmModel>() : new ArrayList<>(table);
    }

    synchronized void remove(RealmModel object) {
        if (!managed.remove(object)) {
            return;
        }
        List<RealmModel> table = tables.get(object.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                table.remove(i);
                return;
            }
        }
    }

    synchronized void removeAll(Class<?> clazz) {
        List<RealmModel> table = tables.remove(clazz);
        if (table != null) {
            for (RealmModel object : table) {
                managed.remove(object);
            }
        }
    }

    synchronized void clear() {
        tables.clear();
        managed.clear();
    }

    /** What the store held at one moment: each table's objects and each object's field values. */
    static final class State {
        private final Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
        private final Map<RealmModel, Object[]> values = new IdentityHashMap<>();
    }

    synchronized State saveState() {
        State state = new State();
        for (Map.Entry<Class<?>, List<RealmModel>> table : tables.entrySet()) {
            state.tables.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (RealmModel object : table.getValue()) {
                List<Field> fields = modelFields(object.getClass());
                Object[] row = new Object[fields.size()];
                for (int i = 0; i < row.length; i++) {
                    // Only references are saved. A list, Date or other mutable value changed in
                    // place during the transaction is therefore not undone by cancelTransaction(),
                    // unlike the real library, which rolls back every change.
                    row[i] = read(fields.get(i), object);
                }
                state.values.put(object, row);
            }
        }
        return state;
    }

    /** Puts back what saveState() returned: the same objects, with their field values of then. */
    synchronized void restoreState(State state) {
        tables.clear();
        managed.clear();
        for (Map.Entry<Class<?>, List<RealmModel>> table : state.tables.entrySet()) {
            tables.put(table.getKey(), new ArrayList<>(table.getValue()));
            managed.addAll(table.getValue());
        }
        try {
            for (Map.Entry<RealmModel, Object[]> row : state.values.entrySet()) {
                List<Field> fields = modelFields(row.getKey().getClass());
                for (int i = 0; i < fields.size(); i++) {
                    fields.get(i).set(row.getKey(), row.getValue()[i]);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The persisted fields of a model: every declared non-static field of the class and its
     * superclasses below RealmObject, made accessible.
     */
    static List<Field> modelFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Transient fields and fields marked @Ignore are persisted, copied and queryable
                // here. The real library never stores them.
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The persisted field of that name, or IllegalArgumentException like the real library. */
    static Field modelField(Class<?> clazz, String name) {
        for (Field field : modelFields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' is not a field of " + clazz.getSimpleName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new object of the same class (made with its no-argument constructor) with all persisted fields copied. */
    @SuppressWarnings("unchecked")
    static <E extends RealmModel> E copyOf(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Field field : modelFields(object.getClass())) {
                field.set(copy, field.get(object));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(object.getClass().getName() + " needs a no-argument constructor", e);
        }
    }
}
