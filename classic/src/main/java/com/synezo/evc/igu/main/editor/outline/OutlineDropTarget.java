package com.synezo.evc.igu.main.editor.outline;

import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEffect;
import org.eclipse.swt.widgets.Control;

/**
 * Drop target for outline tree view, bound to its owner viewer.
 */
class OutlineDropTarget extends DropTarget {
	
	/**
	 * Final, so the drop target stays bound to one viewer for its whole life.
	 */
	final AbstractOutlineViewer owner;
	
	/**
	 * Constructor.
	 * 
	 * @param viewer Owner of drop target
	 * @param control Control to which attach drop target
	 * @param style
	 */
	OutlineDropTarget(AbstractOutlineViewer viewer, Control control, int style){
		// SWT rejects subclasses of its widgets unless checkSubclass is overridden, as it is
		// below.
		super(control, style);
		this.owner = viewer;
	}
	
    /**
     * Returns the effects being used to provide visual feedback during drag & drop operations.
     * 
     * @return always null
     */
    public DropTargetEffect getDropTargetEffect() {
		//No specific effects.
		return null;
	}

	/**
     * Allows subclassing of the SWT widget.
     */
	protected void checkSubclass() {
		//do nothing.
	}

}
