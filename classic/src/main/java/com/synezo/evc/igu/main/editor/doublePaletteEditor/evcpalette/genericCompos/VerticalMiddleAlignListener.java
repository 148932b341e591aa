/*
 * Handles selection of the editor's middle alignment item: when the item ends up selected, it
 * stores 2 as the editor's vertical alignment and fires the text vertical align property change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.TextStyle;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class VerticalMiddleAlignListener implements SelectionListener {

    final TextStyleEditor editor;

    VerticalMiddleAlignListener(TextStyleEditor texteditor) {
        editor = texteditor;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        // An event that leaves the item unselected is ignored, and each selection fires again.
        if (editor.alignMiddleItem.getSelection()) {
            editor.verticalAlign = 2;
            editor.firePropertyChange(StyleProperty.P_TEXT_VERTICAL_ALIGN
                    .getPropertyName(), null, null);
        }
    }
}
