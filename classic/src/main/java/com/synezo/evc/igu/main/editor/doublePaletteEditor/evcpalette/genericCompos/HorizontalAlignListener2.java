/*
 * Handles selection in a TextCompo's alignment controls: only when the right-align item is
 * selected does it set the owner's horizontal alignment to 3 and fire a text horizontal-align
 * property change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.TextStyle;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class HorizontalAlignListener2 implements SelectionListener {
    final TextCompo owner;

    HorizontalAlignListener2(TextCompo owner) {
        this.owner = owner;
    }


    public void widgetDefaultSelected(SelectionEvent e) {

    }


    public void widgetSelected(SelectionEvent e) {
        // Nothing happens when this item is not selected, so deselecting right align fires no
        // event.
        if (owner.getAlignRightItem().getSelection()) {
            TextCompo.setHorizontalAlign(owner, 3);
            owner.firePropertyChange(
                    StyleProperty.P_TEXT_HORIZONTAL_ALIGN.getPropertyName(),
                    null, null);

        }
    }
}
