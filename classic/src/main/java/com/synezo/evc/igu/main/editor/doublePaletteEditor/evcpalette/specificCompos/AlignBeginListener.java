/*
 * Sets the owner's horizontal alignment to the begin value when its control is selected, then
 * announces the change. The write and the event happen only when the value differs, so selecting
 * the already active choice fires nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class AlignBeginListener implements SelectionListener {
    final AlignCompo owner;

    AlignBeginListener(final AlignCompo compo) {
        this.owner = compo;
    }

    public void widgetDefaultSelected(final SelectionEvent selectionevent) {
    }

    public void widgetSelected(final SelectionEvent selectionevent) {
        if (AlignCompo.readHAlignment(this.owner) != AlignCompo.BEGIN_ALIGN) {
            AlignCompo.writeHAlignment(this.owner,AlignCompo.BEGIN_ALIGN);
            // Old and new values are both null, so listeners must read the alignment back from the
            // owner.
            this.owner.firePropertyChange(StyleProperty.P_LAYOUT_HORIZONTAL_ALIGNMENT.getPropertyName(), null, null);
        }
    }
}
