package com.synezo.evc.operations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharedPropertyBag {
    private HashMap<String, Object> map = new HashMap<>();

    public void remove(String key) {
        map.remove(key);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public <T> T getTyped(Class<T> type, String key) {
        Object v = map.get(key);
        return v != null && type.isInstance(v) ? (T)v : null;
    }

    /**
     * The default is returned for an absent key, a null value, or a value of another type.
     */
    public <T> T getTypedOrDefault(Class<T> type, String key, T defaultValue) {
        Object v = map.get(key);
        return v != null && type.isInstance(v) ? (T)v : defaultValue;
    }

    /**
     * A key mapped to null counts as absent and gets replaced.
     */
    public void putIfAbsent(String key, Object v) {
        map.putIfAbsent(key, v);
    }

    public void put(String key, Object v) {
        map.put(key, v);
    }

    public List<String> keys() {
        return new ArrayList<>(map.keySet());
    }

    /**
     * Existing keys keep their own values, and b is left unchanged.
     */
    public void mergeFrom(SharedPropertyBag b) {
        b.map.forEach((k,v) -> map.putIfAbsent(k, v));
    }

    /** The typed read under the other names the operations use for it (as OperationParameters). */
    public <T> T get(Class<T> type, String key) {
        return getTyped(type, key);
    }

    public <T> T getAs(Class<T> type, String key) {
        return getTyped(type, key);
    }

    public <T> T getParameter(Class<T> type, String key) {
        return getTyped(type, key);
    }

    public <T> T getValue(Class<T> type, String key) {
        return getTyped(type, key);
    }

    public Object getParameter(String key) {
        return get(key);
    }

    public Object getValue(String key) {
        return get(key);
    }
}
