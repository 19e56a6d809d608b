// Stand-in for Realm's io.realm.RealmQuery: conditions on a model's declared fields, read by
// reflection under the field names written in the query (the real library's native core does not
// load on a JVM; see Realm in this folder).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

/**
 * A query on one model class. Consecutive conditions are joined with AND; or() starts an
 * alternative, so AND binds tighter than OR; beginGroup()/endGroup() bracket a sub-expression that
 * counts as one condition. Every method except findAll/findFirst returns this query.
 */
public class RealmQuery<E> {

    /** One condition on a stored object. */
    private interface Condition {
        boolean matches(Object object);
    }

    /** A bracketed expression: alternatives joined by OR, each a list of conditions joined by AND. */
    private static final class Group implements Condition {
        final List<List<Condition>> alternatives = new ArrayList<>();

        Group() {
            alternatives.add(new ArrayList<Condition>());
        }

        List<Condition> current() {
            return alternatives.get(alternatives.size() - 1);
        }

        @Override
        public boolean matches(Object object) {
            for (List<Condition> alternative : alternatives) {
                boolean all = true;
                for (Condition condition : alternative) {
                    if (!condition.matches(object)) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final Deque<Group> groups = new ArrayDeque<>();
    private final List<Comparator<Object>> sorts = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(new Group());
    }

    private void add(Condition condition) {
        groups.peek().current().add(condition);
    }

    private Field stringField(String fieldName) {
        Field field = RealmStore.modelField(clazz, fieldName);
        if (field.getType() != String.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was "
                    + field.getType().getSimpleName() + ", expected String.");
        }
        return field;
    }

    /** Matches objects whose String field equals the value (null matches null). */
    public RealmQuery<E> equalTo(String fieldName, final String value) {
        final Field field = stringField(fieldName);
        add(new Condition() {
            @Override
            public boolean matches(Object object) {
                Object fieldValue = RealmStore.read(field, object);
                return value == null ? fieldValue == null : value.equals(fieldValue);
            }
        });
        return this;
    }

    /** Matches objects whose String field contains the value, ignoring case (the only Case). */
    public RealmQuery<E> contains(String fieldName, final String value, Case casing) {
        final Field field = stringField(fieldName);
        if (value == null) {
            throw new IllegalArgumentException("Non-null 'value' required for contains().");
        }
        add(new Condition() {
            @Override
            public boolean matches(Object object) {
                String fieldValue = (String) RealmStore.read(field, object);
                // Case is folded with toLowerCase(Locale.ROOT) across all of Unicode, so "Ω" finds
                // "ω" here. The real library ignores case only for Latin-1 letters.
                return fieldValue != null
                        && fieldValue.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
            }
        });
        return this;
    }

    /** Matches objects whose String field equals any of the values. */
    public RealmQuery<E> in(String fieldName, String[] values) {
        final Field field = stringField(fieldName);
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        final List<String> accepted = Arrays.asList(values.clone());
        add(new Condition() {
            @Override
            public boolean matches(Object object) {
                return accepted.contains(RealmStore.read(field, object));
            }
        });
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group());
        return this;
    }

    public RealmQuery<E> or() {
        if (groups.peek().current().isEmpty()) {
            throw new UnsupportedOperationException("Missing left-hand side of OR");
        }
        groups.peek().alternatives.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() == 1) {
            throw new UnsupportedOperationException("endGroup() without a matching beginGroup()");
        }
        Group group = groups.pop();
        add(group);
        return this;
    }

    /** Sorts ascending by the field. */
    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /**
     * Sorts by the field (null values first when ascending). With several sort calls the last one
     * decides first, earlier ones break its ties.
     */
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        final Field field = RealmStore.modelField(clazz, fieldName);
        Class<?> type = field.getType();
        if (!(type.isPrimitive() || Number.class.isAssignableFrom(type) || type == String.class
                || type == Boolean.class || type == Date.class)) {
            throw new IllegalArgumentException("Field '" + fieldName + "' of type " + type.getSimpleName() + " cannot be sorted.");
        }
        Comparator<Object> ascending = new Comparator<Object>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(Object a, Object b) {
                Comparable first = (Comparable) RealmStore.read(field, a);
                Comparable second = (Comparable) RealmStore.read(field, b);
                if (first == null || second == null) {
                    return first == second ? 0 : first == null ? -1 : 1;
                }
                return first.compareTo(second);
            }
        };
        sorts.add(sortOrder == Sort.DESCENDING ? Collections.reverseOrder(ascending) : ascending);
        return this;
    }

    /** The stored objects of the class that match, sorted as asked, else in insertion order. */
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        // Unlike the real findAll(), nothing here checks that the Realm is still open or that it
        // is used on its own thread. A query built with where() before close() therefore still
        // runs afterwards.
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("beginGroup() without a matching endGroup()");
        }
        Group query = groups.peek();
        List<Object> found = new ArrayList<>();
        for (RealmModel object : realm.getStore().snapshot(clazz)) {
            if (query.matches(object)) {
                found.add(object);
            }
        }
        for (Comparator<Object> sort : sorts) {
            Collections.sort(found, sort);
        }
        return new RealmResults<>(realm, (List<E>) found);
    }

    /** The first object findAll() would return, or null when none matches. */
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}
