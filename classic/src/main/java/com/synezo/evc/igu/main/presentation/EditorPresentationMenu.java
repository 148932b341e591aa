/*
 * Implements the workbench ISystemMenu with no behaviour: show, update and dispose do nothing, and
 * getDropResult returns null. The factory passed in is only stored.
 */
package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.internal.presentations.util.ISystemMenu;
import org.eclipse.ui.presentations.IPresentablePart;
import org.eclipse.ui.presentations.StackDropResult;

/**
 * System menu that does nothing.
 */
class EditorPresentationMenu implements ISystemMenu {

    final EditorPresentationFactory factory;

    EditorPresentationMenu( EditorPresentationFactory fact ) {
        this.factory = fact;
    }

    /**
     * @see org.eclipse.ui.internal.presentations.util.ISystemMenu#show(org.eclipse.swt.widgets.Control,
     *      org.eclipse.swt.graphics.Point, org.eclipse.ui.presentations.IPresentablePart)
     */
    @Override
    public void show( final Control parent, final Point position, final IPresentablePart context ) {
    // Intentionally blank
    }

    public void update( final IPresentablePart context, final Object state ) {
    // Intentionally blank
    }

    /**
     * Returns null for every cursor position, so no drop result is ever reported.
     */
    public StackDropResult getDropResult( final Control dragCursorControl,
            final Point dragCursorDisplayCoordinates ) {
        return null;
    }

    /**
     * @see org.eclipse.ui.internal.presentations.util.ISystemMenu#dispose()
     */
    public void dispose() {
    // Intentionally blank
    }

}
