/*
 * Records the style picked in the left-side combo on the owning BorderComposite. It announces it
 * as the left border style property, with the owner flagged dirty only while the event is fired.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.BorderStyle;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class BorderLeftStyleListener implements SelectionListener {

    final BorderComposite owner;

    BorderLeftStyleListener(BorderComposite owner){
        this.owner=owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Reselecting the index already stored as leftStyle is ignored, so no event fires.
        if(owner.leftStyle!=owner.leftStyleCombo.getSelectedIndex()){
            owner.leftStyle=owner.leftStyleCombo.getSelectedIndex();
            BorderComposite.setDirty(owner, true);
            owner.firePropertyChange(StyleProperty.P_BORDER_LEFT_STYLE.getPropertyName(), null, null);
            BorderComposite.setDirty(owner, false);
        }
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent e) {
    }

}
