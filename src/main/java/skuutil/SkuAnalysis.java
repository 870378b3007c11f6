package skuutil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sku.Column;
import sku.Flag;
import sku.Id;
import sku.Number;

/**
 * The SKU list of a picker and the current selection. An item's id, attribute values, stock and
 * on-sale flag are read from its fields marked {@link Id}, {@link Column}, {@link Number} and
 * {@link Flag}; an item is available when its stock is above 0 and its flag is 1.
 */
public class SkuAnalysis<T> {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_SELECTED = 1;
    public static final int STATUS_SOLD_OUT = 2;
    public static final int STATUS_UNAVAILABLE = 3;

    private final List<T> items = new ArrayList<>();
    private final List<String> keys = new ArrayList<>();
    private final Map<String, String> selected = new LinkedHashMap<>();

    /**
     * Replaces the items and clears the selection. Attributes that no item has a value for are
     * left out.
     */
    public void setItems(List<T> list) {
        items.clear();
        keys.clear();
        selected.clear();
        if (list == null) {
            return;
        }
        items.addAll(list);
        for (T item : items) {
            for (Field field : item.getClass().getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null && !keys.contains(column.value()) && !isEmpty(read(item, field))) {
                    keys.add(column.value());
                }
            }
        }
    }

    public List<String> getKeys() {
        return keys;
    }

    public Map<String, String> getSelected() {
        return new LinkedHashMap<>(selected);
    }

    /**
     * The distinct values of an attribute in item order.
     */
    public List<String> getValues(String key) {
        List<String> values = new ArrayList<>();
        for (T item : items) {
            String value = getValue(item, key);
            if (!isEmpty(value) && !values.contains(value)) {
                values.add(value);
            }
        }
        return values;
    }

    public String getId(T item) {
        Object id = readMarked(item, Id.class);
        return id == null ? null : String.valueOf(id);
    }

    public String getValue(T item, String key) {
        for (Field field : item.getClass().getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null && column.value().equals(key)) {
                Object value = read(item, field);
                return value == null ? null : String.valueOf(value);
            }
        }
        return null;
    }

    public boolean isAvailable(T item) {
        Object number = readMarked(item, Number.class);
        Object flag = readMarked(item, Flag.class);
        boolean inStock = !(number instanceof java.lang.Number) || ((java.lang.Number) number).intValue() > 0;
        boolean onSale = !(flag instanceof java.lang.Number) || ((java.lang.Number) flag).intValue() == 1;
        return inStock && onSale;
    }

    /**
     * Selects the values of the item with this id; an unknown id leaves the selection empty.
     */
    public T selectItem(String id) {
        selected.clear();
        for (T item : items) {
            if (id != null && id.equals(getId(item))) {
                takeValues(item);
                return item;
            }
        }
        return null;
    }

    /**
     * Selected when it is the selected value; else sold out or unavailable when no item with
     * this value and the other selected values is available, or there is none at all.
     */
    public int getStatus(String key, String value) {
        if (value != null && value.equals(selected.get(key))) {
            return STATUS_SELECTED;
        }
        Map<String, String> wanted = new LinkedHashMap<>(selected);
        wanted.put(key, value);
        boolean found = false;
        for (T item : items) {
            if (matches(item, wanted)) {
                if (isAvailable(item)) {
                    return STATUS_NORMAL;
                }
                found = true;
            }
        }
        return found ? STATUS_SOLD_OUT : STATUS_UNAVAILABLE;
    }

    /**
     * Selects a value: the item with it and the other selected values, or else the first item
     * with it (available ones first). Returns the item now selected, or null when no item has the
     * value.
     */
    public T select(String key, String value) {
        Map<String, String> wanted = new LinkedHashMap<>(selected);
        wanted.put(key, value);
        T item = find(wanted);
        if (item == null) {
            Map<String, String> only = new LinkedHashMap<>();
            only.put(key, value);
            item = find(only);
        }
        if (item != null) {
            selected.clear();
            takeValues(item);
        }
        return item;
    }

    public void unselect(String key) {
        selected.remove(key);
    }

    /**
     * The item with all the selected values, or null while the selection is incomplete.
     */
    public T getSelectedItem() {
        return selected.size() == keys.size() ? find(selected) : null;
    }

    private T find(Map<String, String> wanted) {
        T fallback = null;
        for (T item : items) {
            if (matches(item, wanted)) {
                if (isAvailable(item)) {
                    return item;
                }
                if (fallback == null) {
                    fallback = item;
                }
            }
        }
        return fallback;
    }

    private boolean matches(T item, Map<String, String> wanted) {
        for (Map.Entry<String, String> entry : wanted.entrySet()) {
            String value = getValue(item, entry.getKey());
            if (value == null ? entry.getValue() != null : !value.equals(entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    private void takeValues(T item) {
        for (String key : keys) {
            String value = getValue(item, key);
            if (!isEmpty(value)) {
                selected.put(key, value);
            }
        }
    }

    private Object readMarked(T item, Class<? extends java.lang.annotation.Annotation> marker) {
        for (Field field : item.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(marker)) {
                return read(item, field);
            }
        }
        return null;
    }

    private static Object read(Object item, Field field) {
        try {
            field.setAccessible(true);
            return field.get(item);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    private static boolean isEmpty(Object value) {
        return value == null || String.valueOf(value).isEmpty();
    }
}
