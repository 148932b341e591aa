package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * The default check box of a {@link TemplatePalette}: its state becomes the palette's default
 * flag, sent with the next "Operation" change fired here.
 */
class DefaultTemplateListener implements SelectionListener {
    final TemplatePalette owner;

    DefaultTemplateListener(TemplatePalette owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        owner.defaultSelected = owner.defaultButton.getSelection();
        owner.firePropertyChange("Operation", null, null);
    }
}
