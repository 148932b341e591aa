/*
 * Keeps a StyledLabel and its owner ToggleListFigure2 in step with a toggle button. On a handled
 * press it recolours the label with the owner's selected or unselected colours and adds or removes
 * its key in the owner's selected values. It then passes that whole collection to the owner's
 * selection callback.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.ChangeEvent;
import org.eclipse.draw2d.ChangeListener;

class FillToggleListener implements ChangeListener {

    private boolean ready;

    private final ButtonModel button;

    private final StyledLabel callback;

    private final String key;

    final ToggleListFigure2 owner;

    FillToggleListener(ToggleListFigure2 owner, ButtonModel button,
                       StyledLabel callback,
                       String key) {
        this.owner = owner;
        this.button = button;
        this.callback = callback;
        this.key = key;
        this.ready = true;
    }

    public void handleStateChanged(ChangeEvent e) {
        // The ready flag alternates, so only every other "pressed" event is acted on; the event
        // after a handled one just re-arms the listener.
        if (e.getPropertyName().equals("pressed") && ready) ///$NON-NLS-1$
        {
            ready = false;
            // The new state is taken as the opposite of the button's current selection.
            boolean checked = !button.isSelected();
            if (checked) {
                callback.setBackgroundColor(ToggleListFigure2.getSelectedColor(owner));
                callback.setForegroundColor(ToggleListFigure2.getSelectedTextColor(owner));
                callback.setOpaque(true);

                ToggleListFigure2.getSelectedValues(owner).add(key);
            } else {
                callback.setBackgroundColor(ToggleListFigure2.getUnselectedBackground(owner));
                callback.setForegroundColor(ToggleListFigure2.getUnselectedForeground(owner));
                callback.setOpaque(false);

                ToggleListFigure2.getSelectedValues(owner).remove(key);
            }

            ToggleListFigure2.getSelectionCallback(owner).setSelectedValues(ToggleListFigure2.getSelectedValues(owner));

        } else if (e.getPropertyName().equals("pressed") && !ready) ///$NON-NLS-1$
            ready = true;
    }

}
