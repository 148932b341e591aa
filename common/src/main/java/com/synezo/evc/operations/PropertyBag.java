package com.synezo.evc.operations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PropertyBag {
    private HashMap<String, Object> map = new HashMap<>();

    public Object get(String key) {
        return map.get(key);
    }

    /**
     * Returns null both when the key is absent and when the value has another type. The isInstance
     * check keeps the cast from failing.
     */
    public <T> T getTyped(Class<T> type, String key) {
        Object v = map.get(key);
        return v != null && type.isInstance(v) ? (T)v : null;
    }

    public void put(String key, Object v) {
        map.put(key, v);
    }

    /**
     * Entries from b overwrite existing keys, unlike SharedPropertyBag.mergeFrom.
     */
    public void putAll(PropertyBag b) {
        map.putAll(b.map);
    }

    /**
     * Returns a copy, so the caller may edit the bag while iterating.
     */
    public List<String> keys() {
        return new ArrayList<>(map.keySet());
    }

    public boolean isEmpty() { return map.isEmpty(); }

    /**
     * Records an error: the key of the offending parameter (or DOE, CANCEL) mapped to the name of
     * an {@link ErrorKeyType}; a second error under the same key replaces the first.
     */
    public void addError(String key, String errorKey) {
        put(key, errorKey);
    }

    public PropertyBag() {
    }

    /** A bag holding the entries of a parameter bag, for example the errors of a name check. */
    public PropertyBag(SharedPropertyBag bag) {
        for (String key : bag.keys()) {
            map.put(key, bag.get(key));
        }
    }


    /** Copies the entries of a shared bag, such as the errors of a name validation. */
    public void putAll(SharedPropertyBag b) {
        for (String key : b.keys()) {
            map.put(key, b.get(key));
        }
    }

    /** A bag holding the entries of another bag, for example the errors of a name validation. */
    public PropertyBag(PropertyBag bag) {
        map.putAll(bag.map);
    }
}
