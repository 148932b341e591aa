/*
 * Applies the one border style picked in a single combo to all four sides of the owning
 * BorderComposite. It then announces the change as the all-sides border style property.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.BorderStyle;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class BorderAllStyleListener implements SelectionListener {

    final BorderComposite owner;

    BorderAllStyleListener(BorderComposite owner){
        this.owner=owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Only topStyle is compared with the selection, so picking the index that top already
        // holds changes no side and fires nothing.
        if(owner.topStyle!=owner.singleStyleCombo.getSelectedIndex()){
            owner.topStyle=owner.singleStyleCombo.getSelectedIndex();
            owner.rightStyle=owner.topStyle;
            owner.leftStyle=owner.topStyle;
            owner.bottomStyle=owner.topStyle;
            // The owner is flagged dirty only for the duration of the notification, then reset.
            BorderComposite.setDirty(owner, true);
            owner.firePropertyChange(StyleProperty.P_BORDER_ALL_STYLE.getPropertyName(), null, null);
            BorderComposite.setDirty(owner, false);
        }
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent e) {
    }

}
