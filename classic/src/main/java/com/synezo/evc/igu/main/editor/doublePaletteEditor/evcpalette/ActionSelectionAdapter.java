/*
 * SWT selection listener that ignores the event and passes its stored TemplateToolbar to
 * TemplateToolbar.runCreateTemplate whenever the widget is selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionAdapter extends SelectionAdapter {
    final TemplateToolbar templateToolbar;

    ActionSelectionAdapter(TemplateToolbar templateToolbar) {
        super();
        this.templateToolbar = templateToolbar;
    }

    public void widgetSelected(SelectionEvent e) {
        TemplateToolbar.runCreateTemplate(templateToolbar);
    }
}
