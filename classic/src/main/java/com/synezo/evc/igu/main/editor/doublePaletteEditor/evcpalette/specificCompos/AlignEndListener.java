/*
 * Sets the owner's horizontal alignment to the end value on selection and announces it. Nothing is
 * written or fired when the alignment is already at the end value.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class AlignEndListener implements SelectionListener {
    final AlignCompo owner;

    AlignEndListener(final AlignCompo compo) {
        this.owner = compo;
    }

    public void widgetDefaultSelected(final SelectionEvent event) {
    }

    public void widgetSelected(final SelectionEvent event) {
        if (AlignCompo.readHAlignment(this.owner) != AlignCompo.END_ALIGN) {
            AlignCompo.writeHAlignment(this.owner,AlignCompo.END_ALIGN);
            // The event carries null old and new values, so receivers must read the alignment from
            // the owner.
            this.owner.firePropertyChange(StyleProperty.P_LAYOUT_HORIZONTAL_ALIGNMENT.getPropertyName(), null, null);
        }
    }
}
