package com.synezo.evc.operations;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The keyed values an operation runs with: dialogs and actions fill them under the names of
 * {@link ParameterKeyType}, and the operation reads them back typed. The callers reach the same
 * map under several method names, held by {@link SharedPropertyBag}; each of them reads or writes
 * the one map.
 */
public class OperationParameters extends SharedPropertyBag {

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
