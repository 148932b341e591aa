package com.synezo.evc.igu.main.tips;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Button;

/**
 * Checkbox button to display or no tips listener
 */
class DisplayTipsListener implements MouseListener {
    private final Button checkbox;
    final TipDialog dialog;

    DisplayTipsListener(final TipDialog dialog, final Button button) {
        this.dialog = dialog;
        this.checkbox = button;
    }

    public void mouseUp(final MouseEvent event) {
        // Nothing
    }

    /**
     * The checkbox state is read at mouse-down.
     */
    public void mouseDown(final MouseEvent event) {

        boolean selection = this.checkbox.getSelection();

        IPreferenceStore preferences = EVCPlugin.getDefault()
                .getPreferenceStore();

        // The value for displayTips is set explicitly in the store, so it
        // takes precedence over the default.
        preferences.setValue("displayTips", selection); //$NON-NLS-1$

    }

    public void mouseDoubleClick(final MouseEvent event) {
        // Nothing

    }
}
