package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * The vertical item of a {@link LayoutCompo}: sets the VERTICAL layout type when it is not the
 * stored one, and fires the type's own property name, as HorizontalLayoutListener does.
 */
class VerticalItemListener implements SelectionListener {
    final LayoutCompo owner;

    VerticalItemListener(final LayoutCompo owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    public void widgetSelected(final SelectionEvent e) {
        if (!LayoutCompo.layoutTypeOf(owner).equals(LayoutType.VERTICAL)) {
            LayoutCompo.setLayoutType(owner, LayoutType.VERTICAL);
            owner.firePropertyChange(LayoutType.VERTICAL.getType(), null, null);
        }
    }
}
