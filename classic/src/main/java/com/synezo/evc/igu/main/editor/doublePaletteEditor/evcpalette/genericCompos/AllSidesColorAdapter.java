/*
 * Selection handler for the same-color check of a BorderComposite. When the check turns on, it
 * refreshes the enabled states and writes the top color combo's red, green and blue into the
 * right, bottom and left color objects. It then fires the all-color property change while the
 * dirty flag is set. When the check turns off, it only refreshes the enabled states.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.EVCColor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Applies the top color to all sides when the same color check is selected.
 *
 */
class AllSidesColorAdapter extends SelectionAdapter {
    final BorderComposite owner;

    /**
     * Creates a new AllSidesColorAdapter object.
     */
    AllSidesColorAdapter(final BorderComposite owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        if (owner.sameColorCheck.getSelection()) {
            owner.updateEnabledStates();

            // The top combo is the single source for the shared color, so the top color object
            // itself is not rewritten here.
            final EVCColor value = owner.topColorCombo.getColor();

            // With no color selected, the sides keep their old values and no event fires, but the
            // enabled states have already been updated.
            if (value != null) {
                owner.rightColor.red = value.getRed();
                owner.rightColor.green = value.getGreen();
                owner.rightColor.blue = value.getBlue();

                owner.bottomColor.red = value.getRed();
                owner.bottomColor.green = value.getGreen();
                owner.bottomColor.blue = value.getBlue();

                owner.leftColor.red = value.getRed();
                owner.leftColor.green = value.getGreen();
                owner.leftColor.blue = value.getBlue();

                // The dirty flag is set true just before the notification and false right after,
                // so it is raised only while this one change is being dispatched.
                BorderComposite.setDirty(owner, true);
                owner.firePropertyChange(StyleProperty.P_BORDER_ALL_COLOR.getPropertyName(),
                    null, null);
                BorderComposite.setDirty(owner, false);
            }
        } else {
            owner.updateEnabledStates();
        }
    }
}
