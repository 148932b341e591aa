/*
 * Checks that the registry is one shared set: each call returns the same instance, a name added
 * twice is present, and one removal takes it out.
 */
package com.synezo.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StringSetRegistryTest {

    /**
     * The shared instance outlives each test, so it is cleared to keep names from leaking into
     * other tests.
     */
    @AfterEach
    void clear() {
        StringSetRegistry.getInstance().clear();
    }

    @Test
    void registersNamesInOneSharedSet() {
        StringSetRegistry.getInstance().add("Screen 1");
        // The second add of the same name is not counted twice, since a single remove later leaves
        // it absent.
        StringSetRegistry.getInstance().add("Screen 1");
        assertSame(StringSetRegistry.getInstance(), StringSetRegistry.getInstance());
        assertTrue(StringSetRegistry.getInstance().contains("Screen 1"));

        StringSetRegistry.getInstance().remove("Screen 1");
        assertFalse(StringSetRegistry.getInstance().contains("Screen 1"));
    }
}
