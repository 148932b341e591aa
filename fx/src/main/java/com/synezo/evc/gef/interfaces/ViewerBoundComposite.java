/*
 * Joins the element, region, shape and viewer-aware bindings into one type without new members.
 */
package com.synezo.evc.gef.interfaces;

public interface ViewerBoundComposite 
extends ViewerBoundElement, ViewerBoundRegion, ViewerBoundShape, ViewerAware {
}
