package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.igu.gef.generalUtilities.viewer.GraphicalLookHandler;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.HashMap;

/** A {@link GraphicalLookHandler} where looks can be set to a custom visibility. */
public class LookFlagViewer extends GraphicalLookHandler {
	/** The visiblility to be returned when not specified. */
	private boolean defaultValue = true;
	
	/** The flags assigned to any look. */
	private HashMap<GraphicalLook, Boolean> valuesByLook = new HashMap<GraphicalLook, Boolean>();
	
	/** Instantiates a new LookFlagViewer.
	 * @param defaultValue The default visibility.
	 */
	public LookFlagViewer(boolean defaultValue) {
		// Any look with no stored flag reports this value.
		this.defaultValue = defaultValue;
	}
	
	/** Stores the visibility of a look.
	 * @param gl The look to store the visibility to.
	 * @param isVisible The visibility flag.
	 */
	@Override
	public void setLookVisible(GraphicalLook gl, boolean isVisible) {
		// Setting a look again overwrites its flag; flags last until reset.
		valuesByLook.put(gl, isVisible);
	}
	
	/** Tells if a look was assigned a specific visibility.
	 * @param gl To look to query the storage against.
	 * @return If the look holds an assigned flag.
	 */
	protected boolean hasLookFlag(GraphicalLook gl) {
		return valuesByLook.containsKey(gl);
	}
	
	/* (non-Javadoc)
	 * @see com.synezo.evc.igu.gef.generalUtilities.viewer.GraphicalLookHandler#isLookVisible(com.synezo.siteXmlDef.Igu.model.GraphicalLook)
	 */
	@Override
	public boolean isLookVisible(GraphicalLook look) {
		// An explicit flag wins over the default, for example false under a true default. Stored
		// values come from a primitive, so they are never null.
		return hasLookFlag(look) ? valuesByLook.get(look) : defaultValue;
	}

	@Override
	public void reset() {
		// Clearing returns every look to defaultValue; the default itself is kept.
		valuesByLook.clear();
	}
}
