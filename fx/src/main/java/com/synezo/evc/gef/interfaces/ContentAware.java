package com.synezo.evc.gef.interfaces;

/**
 * Marks a part whose visual is built from the content of its model element, such as a text or a
 * counter; such a part is viewer-bound like the other widget parts, so it gets their handlers and
 * policies.
 */
public interface ContentAware extends ViewerBoundComposite {
}
