/*
 * Adaptable type exposing one boolean setter, setHighlighted, with no default.
 */
package com.synezo.evc.gef.interfaces;

import org.eclipse.gef.common.adapt.IAdaptable;

public interface Highlightable extends IAdaptable {
	void setHighlighted(boolean b);
}
