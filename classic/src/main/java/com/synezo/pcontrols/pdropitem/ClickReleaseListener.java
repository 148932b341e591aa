package com.synezo.pcontrols.pdropitem;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

class ClickReleaseListener implements MouseListener {
    
    final DropItemWithMenu owner;
    
    /*
     * The constructor.
     */
    private ClickReleaseListener(DropItemWithMenu pOwner) {
        owner = pOwner;
    }
    
    public void mouseDoubleClick(MouseEvent event) {
        // Double clicks are not handled separately.
    }
    
    /**
     * Highlight the background when the mouse is pressed down on the
     * specific control
     */
    public void mouseDown(MouseEvent event) {
        owner.forceFocus();    
        // Only the icon composite shows the pressed color.
        owner.iconComposite.setBackground(owner.getPressedColorOf(owner));
    }
    
    /**
     * Notify the listeners when the mouse is released while over the
     * specific control.
     */  
    public void mouseUp(MouseEvent event) { 
        // Only a release over the control runs the edit action.
        // refreshStyle then clears the pressed color.
        Point size = ((Control) event.widget).getSize();
        if (event.x >= 0 && event.y >= 0 && event.x < size.x && event.y < size.y) {
            owner.runEditAction();
        }
        owner.refreshStyle();
        
    }

    // Used by the owner to create the listener; the second argument is ignored.
    ClickReleaseListener(DropItemWithMenu pOwner, ClickReleaseListener unused) {
        this(pOwner);
    }
    
}
