/*
 * Declares one query reporting whether an implementing object is currently active.
 */
package com.synezo.evc.igu.gef.generalUtilities.EditParts;

public interface Activatable {

	public abstract boolean isActive();

}
