package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Action on enter key.
 * Action when the key is pressed.
 */
class TextEnterListener implements KeyListener {

    /**
     * The listened template.
     */
    final TemplateCompo template;

    TextEnterListener(final TemplateCompo template) {
        this.template = template;

    }

    /**
     * Not  implemented method.
     *
     * @param e
     */
    public void keyReleased(final KeyEvent e) {
        // Not implemented
    }

    public void keyPressed(final KeyEvent e) {
        final TemplateCompo t = this.template;
        final String text = t.nameText.getText();
        // Only Enter commits, and only when the text differs from the stored name. The name is
        // stored before firing, so a second Enter with no edit fires nothing.
        if (((e.character == SWT.CR)) && !text.equals(t.templateName)) {
            t.templateName = text;
            t
                    .firePropertyChange("Operation", null, null);
        }
    }

}
