package com.synezo.pcontrols.pdropitem;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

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
        // Unlike the other mouse listeners, every release runs the edit action, wherever the
        // pointer is. refreshStyle then clears the pressed color.
        owner.runEditAction();
        owner.refreshStyle();
        
    }

    // Used by the owner to create the listener; the second argument is ignored.
    ClickReleaseListener(DropItemWithMenu pOwner, ClickReleaseListener unused) {
        this(pOwner);
    }
    
}
