/*
 * Sets the editor's vertical alignment to the code 3 when the bottom-align item is selected, and
 * fires the vertical align property change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.TextStyle;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class VerticalAlignListener implements SelectionListener {

    final TextStyleEditor owner;

    VerticalAlignListener(TextStyleEditor owner){
        this.owner=owner;
    }

    @Override
    public void widgetDefaultSelected(final SelectionEvent e) {}

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Nothing is compared with the stored value, so every selection while the bottom item is
        // selected fires again; deselection does nothing.
        if (owner.alignBottomItem.getSelection()) {
            owner.verticalAlign=3;
            owner.firePropertyChange (StyleProperty.P_TEXT_VERTICAL_ALIGN.getPropertyName(), null, null);
        }
    }

}
