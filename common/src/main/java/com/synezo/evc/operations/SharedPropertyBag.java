/*
 * Keeps named settings in one string-keyed hash map. Many alias methods route to a few reads and
 * writes. Plain reads give null for an absent key. Typed reads check the value's class and give
 * null, or a supplied default, when it is absent or of another type. Writes replace the value
 * under a key, except putIfAbsent and mergeFrom, which keep a value already present.
 */
package com.synezo.evc.operations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharedPropertyBag {
    private HashMap<String, Object> map = new HashMap<>();

    public void remove(String key) {
        // Removing a key that is not present leaves the map unchanged.
        map.remove(key);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public <T> T getTyped(Class<T> type, String key) {
        Object v = map.get(key);
        // isInstance is already false for null, so a value of another type, such as a String read
        // as Integer, yields null instead of throwing a ClassCastException.
        return v != null && type.isInstance(v) ? (T)v : null;
    }

    public <T> T getTypedOrDefault(Class<T> type, String key, T defaultValue) {
        Object v = map.get(key);
        // A key holding a value of the wrong type also yields the default, the same as a missing
        // key.
        return v != null && type.isInstance(v) ? (T)v : defaultValue;
    }

    public void putIfAbsent(String key, Object v) {
        // HashMap treats a key mapped to null as absent, so such a value is replaced here.
        map.putIfAbsent(key, v);
    }

    public void put(String key, Object v) {
        map.put(key, v);
    }

    public List<String> keys() {
        // The copy follows the hash map's order, which is not fixed, so callers must not rely on
        // key order.
        return new ArrayList<>(map.keySet());
    }

    public void mergeFrom(SharedPropertyBag b) {
        // Values already here win. If this bag holds a=2 and b holds a=1 and c=3, the result is
        // a=2 and c=3, and b is left unchanged.
        b.map.forEach((k,v) -> map.putIfAbsent(k, v));
    }

    /**
     * The callers read and write the one map under several names: the typed reads return null
     * both when the key is absent and when the value has another type.
     */
    public <T> T get(Class<T> type, String key) {
        return getTyped(type, key);
    }

    public <T> T getAs(Class<T> type, String key) {
        return getTyped(type, key);
    }

    public <T> T getParameterAs(Class<T> type, String key) {
        return getTyped(type, key);
    }

    public <T> T getTypedParameter(Class<T> type, String key) {
        return getTyped(type, key);
    }

    public <T> T getTypedValue(Class<T> type, String key) {
        return getTyped(type, key);
    }

    public <T> T getValue(Class<T> type, String key) {
        return getTyped(type, key);
    }

    public <T> T getParameter(Class<T> type, String key) {
        return getTyped(type, key);
    }

    public <T> T getParam(Class<T> type, String key) {
        return getTyped(type, key);
    }

    public <T> T getSetting(Class<T> type, String key) {
        return getTyped(type, key);
    }

    public <T> T getOrDefault(Class<T> type, String key, T defaultValue) {
        return getTypedOrDefault(type, key, defaultValue);
    }

    public Object getValue(String key) {
        return get(key);
    }

    public Object getParameter(String key) {
        return get(key);
    }

    public Object getParam(String key) {
        return get(key);
    }

    /**
     * The value held under the key, null when there is none (the callers test it against null).
     */
    public Object hasSetting(String key) {
        return get(key);
    }

    public void set(String key, Object value) {
        put(key, value);
    }

    public void setValue(String key, Object value) {
        put(key, value);
    }

    public void setParameter(String key, Object value) {
        put(key, value);
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public void putParameter(String key, Object value) {
        put(key, value);
    }

    public void putParam(String key, Object value) {
        put(key, value);
    }

    public void addParameter(String key, Object value) {
        put(key, value);
    }

    /**
     * A copy of the keys, so the caller may change the settings while iterating.
     */
    public List<String> getKeys() {
        return keys();
    }
}
