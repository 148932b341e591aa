/*
 * Contract for objects that hold change listeners and announce property changes. notifyChange is
 * notifyChangeDetails with null details, so implementers supply only the detailed form.
 */
package com.synezo.siteXmlDef.model;

import com.synezo.util.beans.PropertyChangeListener;

public interface PropertyListener {
	public void addListener(PropertyChangeListener listener);
	
	public default void notifyChange(String property, Object oldValue, Object newValue) {
		notifyChangeDetails(property, oldValue, newValue, null);
	}
	public void notifyChangeDetails(String property, Object oldValue, Object newValue,Object  details);
	
	public void removeListener(PropertyChangeListener listener);
}
