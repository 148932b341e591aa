/*
 * Reports whether the implementer is enabled; it is enabled unless overridden.
 */
package com.synezo.evc.operations;

public interface Enableable {
    default boolean isEnabled() {
        return true;
    }
}
