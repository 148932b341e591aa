package com.synezo.evc.operations.libraries;

/**
 * An operation on a widget library as a whole.
 */
public interface LibraryOperation {
}
