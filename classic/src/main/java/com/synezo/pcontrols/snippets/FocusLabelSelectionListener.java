/*
 * Moves keyboard focus to one PLabel each time the listened control reports a selection, by
 * calling forceFocus; default selection events are ignored.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.plabel.PLabel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class FocusLabelSelectionListener implements SelectionListener{
    
    
    private final PLabel label;
    
    FocusLabelSelectionListener(final PLabel pLabel){
        label = pLabel;
    }

    @Override
    public void widgetSelected(final SelectionEvent e){
        label.forceFocus();
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent e){
    }
    
}
