/*
 * Stores 1 as the text style editor's horizontal alignment when the left alignment item is
 * selected, and fires the horizontal-align property change with null old and new values, so
 * listeners must read the new value from the editor. A deselection does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class LeftAlignSelectionListener implements SelectionListener {

    final TextStyleEditor textStyleEditor;

    LeftAlignSelectionListener(TextStyleEditor textstyleeditor)
    {
        textStyleEditor = textstyleeditor;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent se)
    {
    }

    @Override
    public void widgetSelected(SelectionEvent se)
    {
        
        if (this.textStyleEditor.alignLeftItem.getSelection()) {
            
            // 1 = left alignment
            this.textStyleEditor.horizontalAlign = 1;
            this.textStyleEditor.firePropertyChange(StyleProperty.P_TEXT_HORIZONTAL_ALIGN.getPropertyName(), null, null);
        }
    }
}
