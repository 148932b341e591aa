/*
 * Sets the AlignCompo's vertical alignment to END_ALIGN through its static accessors and fires the
 * vertical-alignment style property change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Changes the vertical align of the selected alignCompo.
 */
class VEndListener implements SelectionListener {
    final AlignCompo AlignCompo;

    VEndListener(AlignCompo alignCompo) {
        super();
        AlignCompo = alignCompo;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        // Acts only when the alignment differs, so a repeated click on the end option writes
        // nothing and fires no event.
        if (AlignCompo.readVAlignment(AlignCompo) != AlignCompo.END_ALIGN) {
            AlignCompo.writeVAlignment(AlignCompo, AlignCompo.END_ALIGN);
            AlignCompo.firePropertyChange(StyleProperty.P_LAYOUT_VERTICAL_ALIGNMENT.getPropertyName(), null, null);
        }
    }
}
