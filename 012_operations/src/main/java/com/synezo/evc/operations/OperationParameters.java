package com.synezo.evc.operations;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The keyed values an operation runs with: dialogs and actions fill them under the names of
 * {@link ParameterKeyType}, and the operation reads them back typed. The callers reach the same
 * map under several method names; each of them reads or writes the one map.
 */
public class OperationParameters extends SharedPropertyBag {

    /**
     * Returns null both when the key is absent and when the value has another type.
     */
    public <T> T get(Class<T> type, String key) {
        return getTyped(type, key);
    }

    public <T> T getAs(Class<T> type, String key) {
        return getTyped(type, key);
    }

    public <T> T getTypedValue(Class<T> type, String key) {
        return getTyped(type, key);
    }

    public <T> T getParameterAs(Class<T> type, String key) {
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

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public void putParameter(String key, Object value) {
        put(key, value);
    }

    public void putParam(String key, Object value) {
        put(key, value);
    }

    public void setParameter(String key, Object value) {
        put(key, value);
    }

    public void setValue(String key, Object value) {
        put(key, value);
    }

    public void set(String key, Object value) {
        put(key, value);
    }

    public void addParameter(String key, Object value) {
        put(key, value);
    }

    /**
     * Entries from the given parameters overwrite the values held under the same keys; null adds
     * nothing.
     */
    public void putAll(SharedPropertyBag other) {
        if (other == null) return;
        for (String key : other.keys()) {
            put(key, other.get(key));
        }
    }

    /**
     * A copy of the keys, so the caller may change the parameters while iterating.
     */
    public List<String> getKeys() {
        return keys();
    }

    /**
     * A copy of the keys with their values.
     */
    public Map<String, Object> getEntries() {
        Map<String, Object> entries = new LinkedHashMap<String, Object>();
        for (String key : keys()) {
            entries.put(key, get(key));
        }
        return entries;
    }

    public boolean isEmpty() {
        return keys().isEmpty();
    }
}
