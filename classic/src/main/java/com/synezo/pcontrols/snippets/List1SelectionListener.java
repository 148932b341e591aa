/*
 * Writes a fixed message into a shared PLabel on each selection event; ListDemo registers it on
 * the first single-select ItemList. Each event overwrites the earlier text.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.plabel.PLabel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class List1SelectionListener implements SelectionListener{
    
    
    private final PLabel label;
    
    List1SelectionListener(final PLabel pLabel){
        label = pLabel;
    }

    @Override
    public void widgetSelected(final SelectionEvent e){
        label.setText("List1 selection event detected");
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent e){
    }
    
}
