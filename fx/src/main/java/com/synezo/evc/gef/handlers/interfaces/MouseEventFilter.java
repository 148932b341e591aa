/*
 * Single-method predicate that decides whether a mouse event is accepted.
 */
package com.synezo.evc.gef.handlers.interfaces;

import javafx.scene.input.MouseEvent;

public interface MouseEventFilter {
	boolean accept(final MouseEvent event);
}
