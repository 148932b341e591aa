/*
 * Forwards each selection of its widget to TemplatesPalette.newTemplate, passing the owning
 * templates palette.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TemplateButtonListener extends SelectionAdapter {
    final TemplatesPalette owner;

    TemplateButtonListener(TemplatesPalette owner) {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e) {
        TemplatesPalette.newTemplate(owner);
    }
}
