package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.SharedCursors;

/**
 * Tracker for Drag & Drop through different GEF Viewers, using the arrow cursor.
 *
 */
public class NavigationArrowTracker extends NavigationDragTracker2 {

    /**
     * <code>DragEditPartsTracker</code> constructor.
     *
     * @param sourceEditPart The source editPart.
     */
    public NavigationArrowTracker(final EditPart sourceEditPart) {
        super(sourceEditPart);

        // Replaces the default cursor chosen by the superclass constructor, on every platform,
        // including the Mac move cursor.
        setDefaultCursor(SharedCursors.ARROW);
    }

}
