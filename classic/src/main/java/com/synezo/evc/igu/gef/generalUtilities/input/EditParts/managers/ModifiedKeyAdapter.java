/*
 * StyledTextCellEditManager attaches this key adapter to its styled text control, so key presses
 * made while a modifier is held reach a TextStyleKeyHandler.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Forwards key presses made with a modifier to the text style key handler.
 */
class ModifiedKeyAdapter extends KeyAdapter {

    /**
     * May be null, in which case no key press is forwarded.
     */
    private final TextStyleKeyHandler keyHandler;
    final StyledTextCellEditManager owner;

    ModifiedKeyAdapter(StyledTextCellEditManager we, TextStyleKeyHandler keyHandler) {
        owner = we;
        this.keyHandler = keyHandler;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.KeyAdapter#keyPressed(org.eclipse.swt.events.KeyEvent)
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // stateMask is non-NONE whenever any modifier is held, such as Ctrl or Shift alone.
        if ((e.stateMask != SWT.NONE) && (keyHandler != null)) {
            if (keyHandler.keyPressed(e)) {
                return;
            }
        }
    }
}
