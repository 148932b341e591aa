/*
 * On each selection event, empties a PLabel and a plain SWT Label the same way, by setting the
 * text to the empty string and the image to null, so the two labels can be compared once cleared.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.plabel.PLabel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Label;

class ClearSelectionListener implements SelectionListener{

    private final PLabel label;
    private final Label  swtLabel;
    
    
    
    ClearSelectionListener(final PLabel pLabel, final Label swtLabel){
        label    = pLabel;
        this.swtLabel = swtLabel;
    }

    @Override
    public void widgetSelected(final SelectionEvent e){
        label.setText("");
        label.setImage(null);
            
        swtLabel.setText("");
        swtLabel.setImage(null);
    }

    /**
     * Default selection is ignored; only a plain selection clears the labels.
     */
    @Override
    public void widgetDefaultSelected(final SelectionEvent e){
    }
}
