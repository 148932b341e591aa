/*
 * Sets the align composite's horizontal alignment to BEGIN_ALIGN when selected, and fires a
 * horizontal-alignment change. If the alignment is already BEGIN_ALIGN, nothing is written or
 * fired, so repeated clicks send no duplicate events.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class HorizontalAlignFirstListener implements SelectionListener {

    final AlignCompo owner;

    HorizontalAlignFirstListener(AlignCompo owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (AlignCompo.readHAlignment(owner) != AlignCompo.BEGIN_ALIGN) {
            AlignCompo.writeHAlignment(owner, AlignCompo.BEGIN_ALIGN);
            owner.firePropertyChange(StyleProperty.P_LAYOUT_HORIZONTAL_ALIGNMENT.getPropertyName(), null, null);
        }
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

}
