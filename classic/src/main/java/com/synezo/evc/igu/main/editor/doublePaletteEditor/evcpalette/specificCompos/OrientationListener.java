package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.actions.AbstractCanvas.Orientation;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Changes the template orientation.
 * Action taken when the orientation must be changed.
 */
class OrientationListener implements SelectionListener {

    /**
     * Template orientation.
     */
    final TemplateCompo template;

    OrientationListener(final TemplateCompo template) {
        this.template = template;

    }

    /**
     * On selection the new orientation is applied.
     *
     * @param e Event.
     */
    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Index 0 means portrait. Any other index gives landscape.
        if (TemplateCompo.getOrientationCombo(this.template).getSelectionIndex() == 0) {
            this.template.orientation = Orientation.PORTRAIT;
        } else {
            this.template.orientation = Orientation.LANDSCAPE;
        }
        // Fires after every selection, even when the orientation is unchanged.
        this.template
                .firePropertyChange("Operation", null, null);
    }

    public void widgetDefaultSelected(final SelectionEvent e) {
        // Not available.

    }

}
