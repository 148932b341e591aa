package com.synezo.evc.igu.main;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * This class is used to clear the maps when search is disposed
 */
class CacheDisposeListener implements DisposeListener {
	final RequirementsSearchComposite owner;

	CacheDisposeListener(RequirementsSearchComposite owner) {
		this.owner = owner;
	}

	/**
	 * When the widget is disposed, clears the different maps of cache used in the search
	 */
	public void widgetDisposed(DisposeEvent e) {
		// Both caches are emptied when the search widget goes away, so no entries tied to the
		// disposed search are kept afterwards.
		RequirementsSearchComposite.getLabelMap(owner).clear();
		RequirementsSearchComposite.getControlMap(owner).clear();
	}
}
