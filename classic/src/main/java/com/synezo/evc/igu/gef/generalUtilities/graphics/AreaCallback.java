/*
 * Receives notice when an Area is added or removed.
 */
package com.synezo.evc.igu.gef.generalUtilities.graphics;

import java.awt.geom.Area;

public interface AreaCallback {
	
	void onAreaAdded(Area area);
	void onAreaRemoved(Area area);
}
