/*
 * Adaptable type exposing one boolean setter, setEnabled, with no default.
 */
package com.synezo.evc.gef.interfaces;

import org.eclipse.gef.common.adapt.IAdaptable;

public interface Enableable extends IAdaptable {

	void setEnabled(boolean b);

}
