/*
 * Holds one process-wide set of names behind a single instance created at class load. add, remove,
 * contains and clear act on a HashSet, so duplicates collapse and order is not kept.
 */
package com.synezo.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Simple singleton class used to register a set of names.
 *
 */
public class StringSetRegistry {
    private static final StringSetRegistry INSTANCE = new StringSetRegistry();
    private Set<String> names = new HashSet<String> ();

    public static StringSetRegistry getInstance () {
        return INSTANCE;
    }

    /**
     * Adding a name that is already present changes nothing.
     */
    public void add(String name) {
        names.add(name);
    }

    public void remove(String name) {
        names.remove(name);
    }

    public boolean contains(String name) {
        return names.contains(name);
    }

    public void clear() {
        names.clear();
    }
}
