/*
 * Drag tracker that keeps the NavigationDragTracker2 behaviour but makes the shared arrow its
 * default cursor.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.SharedCursors;

public class ArrowNavigationDragTracker extends NavigationDragTracker2 {
    
    public ArrowNavigationDragTracker(EditPart sourceEditPart) {
        super(sourceEditPart);
        setDefaultCursor(SharedCursors.ARROW);
    }
    
}
