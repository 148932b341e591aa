package com.synezo.evc.igu.main.editor.outline;

import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.widgets.Control;

/**
 * This is the drag source in outline view.
 */
class OutlineDragSource extends DragSource {

	/**
	 * This is the viewer whose control this drag source is attached to.
	 */
	final AbstractOutlineViewer owner;

	/**
	 * Constructor.
	 */
	OutlineDragSource(AbstractOutlineViewer owner, Control control, int style) {
		super(control, style);
		this.owner = owner;
	}//end constructor---------------------------------------

	/**
	 * @see
	 *      org.eclipse.swt.dnd.DragSource#getDragSourceEffect()
	 */
	@Override
	public DragSourceEffect getDragSourceEffect() {
		// Returning null disables SWT's drag source effect, so no drag image feedback is shown.
		return null;
	}//end getDragSourceEffect---------------------------------------

	/**
	 * allows subclassing this SWT widget.
	 */
	@Override
	protected void checkSubclass() {}//end checkSubclass---------------------------------------
}//end class OutlineDragSource---------------------------------------
