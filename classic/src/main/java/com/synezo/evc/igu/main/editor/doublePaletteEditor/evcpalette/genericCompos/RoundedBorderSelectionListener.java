/*
 * Handles movement of the owner's radius slider. It stores the slider position as the corner
 * radius and mirrors it into the rounded-border text field, so both controls show one number. It
 * then fires the all-corner radius change; for example, moving the slider to 12 sets radius 12 and
 * the field to 12.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** Listener for setting rounded border. */
class RoundedBorderSelectionListener implements SelectionListener {
    final BorderCompo owner;

    /**
     * RoundedBorderSelectionListener builder.<br/>
     * 
     */
    RoundedBorderSelectionListener(BorderCompo owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // Do nothing

    }

    public void widgetSelected(SelectionEvent e) {
        BorderCompo.setCornerRadius(owner, BorderCompo.getRadiusSlider(owner).getSelection());
        BorderCompo.getRoundedBorderText(owner).setSelection(BorderCompo.getRadiusSlider(owner).getSelection());
        owner.firePropertyChange(
                StyleProperty.P_BORDER_ALL_RADIUS.getPropertyName(),
                null, null);
    }
}
