package com.synezo.evc.gef.interfaces;

/**
 * Marks a part whose visual is built from the content of its model element, such as a text or a
 * counter. Such a part is an item of the viewer like the others, bound as they are.
 */
public interface ContentAware extends ViewerBoundComposite {
}
