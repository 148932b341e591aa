/*
 * Reacts to clicks on the rich text panel's fit-text button by comparing the button's current
 * state with the selection the panel last recorded. Only when the two differ does it record the
 * new state and hand the panel an "AutoFitText" property change, so a selection event that leaves
 * the state as recorded produces nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.actions.TextBox;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Auto fit text selection listener.
 *
 */
class AutoFitTextListener implements SelectionListener {

    /**
     * Panel that it listens.
     */
    final RichTextPropertiesPanel richPanel;

    /**
     * Default selection not used.
     *
     * @param event
     */
    public void widgetDefaultSelected(final SelectionEvent event) {
    }

    AutoFitTextListener(final RichTextPropertiesPanel richPanel) {
        this.richPanel = richPanel;

    }

    /**
     * One of the available autofit options has been selected
     *
     * @param e The event received.
     */
    @Override
    public void widgetSelected(final SelectionEvent e) {
        final boolean autoResize = RichTextPropertiesPanel.getFitTextButton(this.richPanel).getSelection();
        final boolean lastAutoResize = RichTextPropertiesPanel.isFitTextSelected(this.richPanel);

        // A selection that leaves the button in the recorded state does nothing; going from false
        // to true records true and dispatches exactly one event.
        if (autoResize != lastAutoResize) {
            // The flag is recorded before the event is dispatched, so a repeated selection event
            // for the same state is stopped by the check above.
            RichTextPropertiesPanel.setFitTextSelected(this.richPanel, autoResize);
            final TextBox textBox = (TextBox) this.richPanel
                    .getLook();
            // The old value is the text box's stored autofit setting from its look-and-feel
            // dimension style, not the recorded flag; the new value is read again from the button.
            final PropertyChangeEvent ev = new PropertyChangeEvent("AutoFitText", "AutoFitText", textBox
                    .getLookNFeel().getDimensionStyle().isAutoFit(),
                    RichTextPropertiesPanel.getFitTextButton(this.richPanel)
                            .getSelection());
            this.richPanel.propertyChange(ev);
        }

    }

}
