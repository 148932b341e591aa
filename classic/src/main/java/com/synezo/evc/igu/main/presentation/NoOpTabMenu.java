/*
 * Tab system menu with no behaviour. Showing, disposing and part notifications are ignored, and
 * dropTarget returns null, so tabs get no drop result from it. The owner factory is held in a
 * final field.
 */
package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.internal.presentations.util.ISystemMenu;
import org.eclipse.ui.presentations.IPresentablePart;
import org.eclipse.ui.presentations.StackDropResult;

class NoOpTabMenu implements ISystemMenu {

    final PresentationFactory owner;
    
    NoOpTabMenu(PresentationFactory owner) {
        this.owner = owner;
    }
    
    @Override
    public void dispose() {
        // noop
    }

    public StackDropResult dropTarget(Control cursorControl, Point position) {
        return null;
    }

    public void notifyPart(IPresentablePart part, Object notification) {
    }

    @Override
    public void show(Control parentControl, Point displayLoc, IPresentablePart part) {
    }

}
