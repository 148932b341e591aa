/*
 * Sets the horizontal alignment on the TextCompo when one of its alignment controls is selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.TextStyle;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** Changes the horizontal alignment */
class HorizontalAlignListener implements SelectionListener {

    final TextCompo cc;

    HorizontalAlignListener(TextCompo cc) {
        this.cc = cc;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        // Only the centre item is acted on here: it stores 2 and fires a horizontal-align change.
        // Other selections leave the alignment as it is.
        if (cc.getAlignCenterItem().getSelection()) {
            TextCompo.setHorizontalAlign(cc, 2);
            cc.firePropertyChange(StyleProperty.P_TEXT_HORIZONTAL_ALIGN.getPropertyName(), null, null);
        }
    }
}
