package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Checks on default changes.
 * Action taken when template is checked as default or not.
 */
class DefaultCheckListener implements SelectionListener {

    /**
     * Tenplate setted as default.
     */
    final TemplateCompo template;

    /**
     * Builds the select default listener.
     */
    DefaultCheckListener(final TemplateCompo template) {
        this.template = template;
    }

    /**
     * No implemented
     *
     * @param e Event.
     */
    public void widgetDefaultSelected(final SelectionEvent e) {
        // Not implemented
    }

    /**
     * If not default yet, it is set so and marked to be modified.
     *
     * @param e Event.
     */
    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Acts only when the template is not yet the default, so selecting it again does nothing.
        // The flag is true just while the operation fires, then reset to false.
        if (!TemplateCompo.getTemplate(this.template).isDefault()) {
            this.template.isDefault = true;
            this.template
                    .firePropertyChange("Operation", null, null);
            this.template.isDefault = false;
        }
    }
}
