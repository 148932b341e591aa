package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * The right alignment item of a {@link TextStyleEditor}: when it becomes selected, the horizontal
 * alignment is 3 (right) and the change fires, as LeftAlignSelectionListener does for 1.
 */
class RightAlignSelectionListener implements SelectionListener {
    final TextStyleEditor textStyleEditor;

    RightAlignSelectionListener(TextStyleEditor textstyleeditor)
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
        if (this.textStyleEditor.alignRightItem.getSelection()) {
            this.textStyleEditor.horizontalAlign = 3;
            this.textStyleEditor.firePropertyChange(StyleProperty.P_TEXT_HORIZONTAL_ALIGN.getPropertyName(), null, null);
        }
    }
}
