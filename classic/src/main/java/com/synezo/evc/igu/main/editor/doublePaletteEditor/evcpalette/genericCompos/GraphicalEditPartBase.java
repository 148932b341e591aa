/*
 * Handles selection of the editor's top alignment item: when the item ends up selected, it stores
 * 1 as the editor's vertical alignment and fires the text vertical align property change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.TextStyle;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener that sets the top vertical alignment of the text
 */
class GraphicalEditPartBase implements SelectionListener {

    final TextStyleEditor editor;

    GraphicalEditPartBase(TextStyleEditor texteditor) {
        editor = texteditor;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        // An event that leaves the item unselected changes nothing, and there is no comparison
        // with the old value, so each selection fires again.
        if (editor.alignTopItem.getSelection()) {
            editor.verticalAlign = 1;
            editor.firePropertyChange(StyleProperty.P_TEXT_VERTICAL_ALIGN
                    .getPropertyName(), null, null);
        }
    }
}
