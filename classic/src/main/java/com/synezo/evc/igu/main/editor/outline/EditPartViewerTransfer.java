package com.synezo.evc.igu.main.editor.outline;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.SimpleObjectTransfer;

/** Transfer class for EditPartViewer data transfer */
public final class EditPartViewerTransfer extends SimpleObjectTransfer {

	/** Static instance of this transfer object */
	private static final EditPartViewerTransfer INSTANCE = new EditPartViewerTransfer();
	/** Default static name for transfer */
	private static final String TYPE_NAME = "Local Transfer" + System.currentTimeMillis() + ":" + INSTANCE.hashCode(); //$NON-NLS-1$
	/** Static field for transfer type id */
	private static final int TYPE_ID = registerType(TYPE_NAME);
	/** the edit part viewer */
	private static EditPartViewer viewer;

	/** @return the the single instance of this transfer object. */
	public static EditPartViewerTransfer getInstance() {
		return INSTANCE;
	}//end getInstance

	/** Prevent object creation outside of the class */
	private EditPartViewerTransfer() {
		// empty
	}//end constructor

	/**
	 * @see org.eclipse.gef.dnd.SimpleObjectTransfer#getTypeIds()
	 */
	protected int[] getTypeIds() {
		// The single id comes from a name built from the class load time and the instance hash, so
		// it differs on every run. It is registered once when the class loads.
		return new int[] { TYPE_ID };
	}//end getTypeIds

	/**
	 * @see org.eclipse.gef.dnd.SimpleObjectTransfer#getTypeNames()
	 */
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}//end getTypeNames

	/**
	 *
	 * @return the viewer
	 */
	public EditPartViewer getViewer() {
		return viewer;
	}//end getViewer

	/**
	 * set the viewer.
	 *
	 * @param viewer the EditPartViewer
	 */
	public void setViewer(EditPartViewer viewer) {
		// The viewer is kept in a static field, so it is shared by every caller of the single
		// instance and stays until it is replaced.
		EditPartViewerTransfer.viewer = viewer;
	}//end setViewer
}//end class EditPartViewerTransfer
