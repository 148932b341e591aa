/*
 * Moves keyboard focus to one plain SWT Label each time the listened control reports a selection,
 * by calling forceFocus; default selection events are ignored.
 */
package com.synezo.pcontrols.snippets;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Label;

class FocusSwtLabelSelectionListener implements SelectionListener{
 
    private final Label swtLabel;
    
    FocusSwtLabelSelectionListener(final Label swtLabel){
        this.swtLabel = swtLabel;
    }

    @Override
    public void widgetSelected(final SelectionEvent e){
        swtLabel.forceFocus();
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent e){
    }
    
}
