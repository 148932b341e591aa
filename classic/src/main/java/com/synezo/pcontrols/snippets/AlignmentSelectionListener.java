/*
 * Keeps a PLabel and a plain SWT Label aligned the same way, following the selected index of a
 * combo box. Each selection event reads the index and applies the matching SWT alignment constant
 * to both labels, so the two can be compared side by side.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.plabel.PLabel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;

class AlignmentSelectionListener implements SelectionListener{

    private final Combo     combo;
    private final PLabel label;
    private final Label  swtLabel;
    
    AlignmentSelectionListener(final Combo comboA, final PLabel pLabel, final Label swtLabel){
        this.combo = comboA;
        this.label = pLabel;
        this.swtLabel = swtLabel;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent e){
        
        // Index 0 maps to LEFT, 1 to CENTER and 2 to RIGHT; any other index, including -1 when
        // nothing is selected, leaves both labels unchanged.
        if(combo.getSelectionIndex() == 0){
            label.setAlignment(SWT.LEFT);  
            swtLabel.setAlignment(SWT.LEFT);  
        }
        else if(combo.getSelectionIndex() == 1){
            label.setAlignment(SWT.CENTER);    
            swtLabel.setAlignment(SWT.CENTER);  
        }
        else if(combo.getSelectionIndex() == 2){
            label.setAlignment(SWT.RIGHT);
            swtLabel.setAlignment(SWT.RIGHT); 
        }
    }

    /**
     * Default selection is ignored; only a plain selection changes the alignment.
     */
    @Override
    public void widgetDefaultSelected(final SelectionEvent e){
    }
    
}
