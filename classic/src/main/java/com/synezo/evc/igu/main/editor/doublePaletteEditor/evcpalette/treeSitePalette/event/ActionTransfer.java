package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import org.eclipse.gef.dnd.SimpleObjectTransfer;

/**
 * Singleton drag-and-drop transfer carrying an event action object between widgets.
 */
public class ActionTransfer extends SimpleObjectTransfer {

	/**
	 * INSTANCE must be declared before TYPE_NAME, because TYPE_NAME reads INSTANCE.hashCode()
	 * during static initialisation.
	 */
	private static final ActionTransfer INSTANCE = new ActionTransfer();
	/**
	 * Adding the time and the hash code makes the name unique to this run, so it gets its own
	 * registered type id.
	 */
	private static final String TYPE_NAME = "Acme Studio Event Action"
			+ System.currentTimeMillis() + ":" + INSTANCE.hashCode(); //$NON-NLS-1$ //$NON-NLS-2$
	private static final int TYPE_ID = registerType(TYPE_NAME);

	/**
	 * Private constructor; use {@link #getInstance()}.
	 */
	private ActionTransfer() {
	}

	/**
	 * Getter of the instance for the class.
	 * 
	 * @return the instance returned
	 */
	public static ActionTransfer getInstance() {
		return INSTANCE;
	}

	/**
	 * Getter for the actions.
	 * 
	 * @return the action returned
	 */
	public Object getAction() {
		// Returns the last object stored with setAction.
		return getObject();
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	/**
	 * Setter of the action.
	 * 
	 * @param action
	 *            sets the specified action
	 */
	public void setAction(Object action) {
		setObject(action);
	}

}
