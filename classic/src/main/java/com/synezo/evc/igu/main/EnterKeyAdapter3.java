/*
 * Applies the search composite's filter when Enter is released.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * 
 * Listener for applying a filter pressing enter.
 *
 */
class EnterKeyAdapter3 extends KeyAdapter {
    final RequirementsSearchComposite target;

    EnterKeyAdapter3(RequirementsSearchComposite target) {
        this.target = target;
    }

    public void keyReleased(final KeyEvent e) {
    	// Both the main Return key and keypad Enter trigger the filter, and all other keys are
    	// ignored.
    	if(e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR){
    		target.applyFilter();
    	}
    }
}
