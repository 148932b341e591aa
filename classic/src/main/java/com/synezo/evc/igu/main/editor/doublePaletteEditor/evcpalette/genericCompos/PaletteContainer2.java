/*
 * Handles selection of the editor's right alignment item: when the item ends up selected, it
 * stores 3 as the editor's horizontal alignment and fires the text horizontal align property
 * change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.TextStyle;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener that sets the right horizontal alignment of the text
 */
class PaletteContainer2 implements SelectionListener {

    final TextStyleEditor editor;

    PaletteContainer2(TextStyleEditor texteditor) {
        editor = texteditor;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        // Events that leave the item unselected are ignored, and old and new values are passed as
        // null, so the event names only the property.
        if (editor.alignRightItem.getSelection()) {
            editor.horizontalAlign = 3;
            editor.firePropertyChange(StyleProperty.P_TEXT_HORIZONTAL_ALIGN
                    .getPropertyName(), null, null);
        }
    }
}
