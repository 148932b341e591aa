package com.synezo.evc.gef.interfaces;

/**
 * Marks a part whose visual is built from the content of its model element, such as a text or a
 * counter.
 */
public interface ContentAware {
}
