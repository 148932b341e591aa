package com.synezo.evc.gef.interfaces;

/**
 * Marks a part whose visual is built from the content of its model element, such as a text or a
 * counter. Like the other widget parts it is bound to its viewer as an element, a region and a
 * shape, so it gets the policies that move, resize and rotate it.
 */
public interface ContentAware extends ViewerBoundComposite {
}
