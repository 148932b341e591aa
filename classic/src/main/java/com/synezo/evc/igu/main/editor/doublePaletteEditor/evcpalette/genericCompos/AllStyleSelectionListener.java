/*
 * Handles the padding composite's "same" check box. When it is ticked, the top entry's value is
 * copied to bottom, left and right, those three entries are disabled, and one padding-all change
 * is fired. Unticking only re-enables the three entries: values stay as they are and nothing is
 * fired.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AllStyleSelectionListener extends SelectionAdapter{

    final PaddingCompo owner;

    AllStyleSelectionListener(PaddingCompo owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e){
        if (owner.sameCheck.getSelection()) {
            owner.setBottom(owner.topEntry.getValue());
            owner.setLeft(owner.topEntry.getValue());
            owner.setRight(owner.topEntry.getValue());
            owner.bottomEntry.setEnabled(false);
            owner.leftEntry.setEnabled(false);
            owner.rightEntry.setEnabled(false);
            // Old and new values are both null, so the event carries no data and listeners must
            // read the new padding from the owner.
            owner.firePropertyChange(StyleProperty.P_PADDING_ALL.getPropertyName(), null, null);
        } else {
            owner.bottomEntry.setEnabled(true);
            owner.leftEntry.setEnabled(true);
            owner.rightEntry.setEnabled(true);
        }
    }


}
