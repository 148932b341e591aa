/*
 * Sets the text style editor's horizontal alignment to center when the center alignment item is
 * selected, then fires the horizontal-align property change with null old and new values, so
 * listeners must read the new value from the editor. A deselection changes nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CenterAlignSelectionListener implements SelectionListener {

    final TextStyleEditor textStyleEditor;

    CenterAlignSelectionListener(TextStyleEditor textstyleeditor)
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
        
        if (this.textStyleEditor.alignCenterItem.getSelection()) {
            
            // 2 = center alignment
            this.textStyleEditor.horizontalAlign = 2;
            this.textStyleEditor.firePropertyChange(StyleProperty.P_TEXT_HORIZONTAL_ALIGN.getPropertyName(), null, null);
        }
    }
}
