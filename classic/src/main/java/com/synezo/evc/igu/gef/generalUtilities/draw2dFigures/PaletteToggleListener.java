/*
 * Keeps a CheckBoxFigure and its owner ToggleListFigure in step with a toggle button. On a handled
 * press it sets the check mark and adds or removes its key in the owner's selected names. It then
 * hands that whole collection to the owner's selection listener.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.ChangeEvent;
import org.eclipse.draw2d.ChangeListener;

class PaletteToggleListener implements ChangeListener {

    private boolean ready;

    private final ButtonModel button;

    private final CheckBoxFigure callback;

    private final String key;

    final ToggleListFigure owner;

    PaletteToggleListener(ToggleListFigure owner, ButtonModel button,
                          CheckBoxFigure callback,
                          String key) {
        this.owner = owner;
        this.button = button;
        this.callback = callback;
        this.key = key;
        this.ready = true;
    }

    public void handleStateChanged(ChangeEvent e) {
        // ready alternates, so only every other "pressed" event acts; the next one just re-arms
        // the listener.
        if (e.getPropertyName().equals("pressed") && ready) ///$NON-NLS-1$
        {
            ready = false;
            // Opposite of the button's current selection.
            boolean checked = !button.isSelected();
            callback.setChecked(checked);
			
			if (checked)
				ToggleListFigure.getSelectedNames(owner).add(key);
			else
				ToggleListFigure.getSelectedNames(owner).remove(key);

            ToggleListFigure.getSelectionListener(owner).applySelectedValues(ToggleListFigure.getSelectedNames(owner));

        } else if (e.getPropertyName().equals("pressed") && !ready) ///$NON-NLS-1$
            ready = true;
    }

}
