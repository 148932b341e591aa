package com.synezo.evc.model.actions;

/**
 * A key and a value a canvas carries beside its components (see {@link AbstractCanvas#getEntries()});
 * a duplicated canvas gets entries of its own with the same keys and values.
 */
public class CanvasEntry {

    private final String key;
    private final Object value;

    public CanvasEntry(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
