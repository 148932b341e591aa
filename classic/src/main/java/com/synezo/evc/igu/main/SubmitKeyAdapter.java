/*
 * Applies the owning CommentsTab's filter when Return or keypad Enter is released in the field
 * this adapter is attached to.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SubmitKeyAdapter extends KeyAdapter {


    SubmitKeyAdapter(CommentsTab commentsTab) {
        owner = commentsTab;
    }
    
    @Override
    public void keyReleased(KeyEvent keyEvent) {
        if (keyEvent.keyCode == SWT.CR || keyEvent.keyCode == SWT.KEYPAD_CR) {
            owner.applyFilter();
        }
    }
    
    private final CommentsTab owner;
}
