package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Check the new template name on leaving focus.
 *
 * Leaves the focus on a template.
 */
class FocusCommitListener implements FocusListener {

    /**
     * Compo focused.
     */
    final TemplateCompo templateCompo;

    FocusCommitListener(final TemplateCompo templateCompo) {
        this.templateCompo = templateCompo;
    }

    /**
     * Fired on focus losing. Stores a changed name and marks the modification.
     *
     * @param e Focus event.
     */
    public void focusLost(final FocusEvent e) {
        final TemplateCompo t = this.templateCompo;
        final String text = t.nameText.getText();
        // Same rule as the Enter listener: commit only a changed name. It is stored before firing,
        // so a later focus loss with no edit fires nothing.
        if (!text.equals(t.templateName)) {
            t.templateName = text;
            t
                    .firePropertyChange("Operation", null,
                            null);
        }
    }

    /**
     * No action on gain focus.
     */
    public void focusGained(final FocusEvent e) {
        // Not implemented
    }

}
