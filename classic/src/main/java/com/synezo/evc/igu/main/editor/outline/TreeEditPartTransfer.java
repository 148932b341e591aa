package com.synezo.evc.igu.main.editor.outline;

import org.eclipse.gef.dnd.SimpleObjectTransfer;

/**
 * This class is just one of the data transfer methods used to drag and drop elements to and from the outline.
 */
public class TreeEditPartTransfer extends SimpleObjectTransfer {

	/** Single instance of this transfer. */
	private static final TreeEditPartTransfer INSTANCE = new TreeEditPartTransfer();
	/** Name of the transfer type. */
	private static final String TYPE_NAME = "Example Designer TreeUIEditPart" + System.currentTimeMillis() + ":" + INSTANCE.hashCode(); //$NON-NLS-1$
	/** ID of the transfer type. */
	private static final int TYPE_ID = registerType(TYPE_NAME);

	/** @return the instance of this class (singleton). */
	public static TreeEditPartTransfer getInstance() {
		// The transfer type is registered once at class load, under a name that includes the load
		// time and the instance hash.
		return INSTANCE;
	}//end getInstance

	/** Prevent object creation outside of the class. */
	private TreeEditPartTransfer() {
	}//end constructor

    public Object getObject2() {
		// This passes straight through to the inherited getObject. Because the instance is shared,
		// all users see the same object.
		return super.getObject();
	}//end getObject2

	/** @return transfer IDs */
	@Override
	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}//end getTypeIds

	/** @return type name */
	@Override
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}//end getTypeNames

	/** @param object to transfer. */
	public void setObject2(Object object) {
		// This passes straight through to the inherited setObject. It replaces the single object
		// held by the shared instance.
		super.setObject(object);
	}//end setObject2
}//end class
