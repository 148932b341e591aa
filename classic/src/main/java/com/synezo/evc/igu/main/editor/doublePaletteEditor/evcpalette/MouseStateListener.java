package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * MouseStateListener tracks whether the user is pressing the mouse on a
 * <code>NumericSpinner</code>, updating the spinner's state flags.
 */
class MouseStateListener implements MouseListener {

   	final NumericSpinner owner;
    /**
     * @param source the source NumericSpinner which owns the listener
     */
    MouseStateListener(NumericSpinner source) {
        this.owner = source;
    }
    
    /**
     * Does nothing.
     * @param e The mouse double click event
     */
    public void mouseDoubleClick(MouseEvent e) {
    }
    /**
     * Marks the spinner as being changed by the user and sets the
     * unused counter to 2.
     * @param e The mouse down event*/
    public void mouseDown(MouseEvent e) {
    
    	// The arrow keys in NumericInputKeyListener set the same counter value 2, so mouse and
    	// arrow changes are treated alike.
    	owner.unusedCounter = 2;
    	owner.userChanging = true;
    }

    /**
     * Called when the user has released the mouse. The firstChange flag is
     * set to true, the userChanging flag is set to false and the unused
     * counter is set to 2.
     * @param e The mouse up event
     * */
    public void mouseUp(MouseEvent e) {

    	// keyReleased in NumericInputKeyListener sets the same flags, so mouse and keyboard
    	// changes end in the same state.
    	owner.firstChange = true;
    	owner.userChanging = false;
    	owner.unusedCounter = 2;
    }

}
