/*
 * Keeps one canonical instance for each group of equal objects, so callers can synchronize on it.
 * An entry disappears once nothing outside the pool still refers to its canonical object.
 */
package com.synezo.generator.engine.output;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Pool de objetos de vive lo que viven, y muere cuando mueren.
 */
public class WeakInternPool {

    /**
     * Static, so every pool shares one mutex; it guards the WeakHashMap, which is not synchronized
     * itself.
     */
    private static final Object LOCK = new Object();
    @SuppressWarnings("serial")
    private final transient WeakHashMap<Object, Object> canonicals = new WeakHashMap<Object, Object>() {
        @SuppressWarnings("unchecked")
        @Override
        public final Object get(Object k) {
            Object v = super.get(k);
            if (v != null) {
                v = ((WeakReference<Object>) v).get();
            }
            // Covers both a missing entry and one whose referent was already cleared; in either
            // case the argument itself becomes the canonical object.
            if (v == null) {
                put(v = k, new WeakReference<Object>(v));
            }
            return v;
        }
    };

    public Object intern(Object object) {
        synchronized (LOCK) {
            return canonicals.get(object);
        }
    }
}
