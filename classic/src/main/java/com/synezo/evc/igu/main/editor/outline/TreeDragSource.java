package com.synezo.evc.igu.main.editor.outline;

import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.widgets.Control;

/**
 * The Class TreeDragSource.
 */
class TreeDragSource extends DragSource {
    
    /** The viewer. */
    final OutlineTreeViewer viewer;

    /**
     * Instantiates a new tree drag source.
     *
     * @param viewer
     *            the viewer
     * @param control
     *            the control
     * @param style
     *            the style
     */
    TreeDragSource(OutlineTreeViewer viewer, Control control, int style) {
        // SWT allows subclassing DragSource only because checkSubclass is overridden below with an
        // empty body.
        super(control, style);
        this.viewer = viewer;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.dnd.DragSource#getDragSourceEffect()
     */
    public DragSourceEffect getDragSourceEffect() {
        // No drag source effect is supplied, so no drag image or feedback effect is shown while
        // dragging.
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.dnd.DragSource#checkSubclass()
     */
    protected void checkSubclass() {

    }
}
