/*
 * Handles presses on one item of a multi-select ToggleListFigure, like GuardedToggleListener but
 * without the editor-busy check. The first PRESSED change of each pair is the press: it recolors
 * the label, adds or removes the item's text in the owner's selected names, and sends the whole
 * list to the owner's selection listener. The second change of the pair is the release, and it
 * only resets pressHandled.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.ChangeEvent;
import org.eclipse.draw2d.ChangeListener;

class PressedToggleListener implements ChangeListener {

    final ToggleListFigure owner;
    private final ButtonModel model;
    private final DecoratedLabel label;
    private final String text;
    private boolean pressHandled;

    PressedToggleListener(ToggleListFigure owner, ButtonModel model, DecoratedLabel label, String text) {
        this.owner = owner;
        this.model = model;
        this.label = label;
        this.text = text;
        pressHandled = true;
    }

    @Override
    public void handleStateChanged(ChangeEvent event) {
        if (!ToggleListFigure.isEventsEnabled(owner)) {
            return;
        }

        if (event.getPropertyName().equals(ButtonModel.PRESSED_PROPERTY)
                && pressHandled) {
            pressHandled = false;
            // The model flips only after the press, so its inverse is the coming state: pressing
            // an unselected item gives true and adds its text.
            boolean selected = !model.isSelected();

            if (selected) {
                label.setBackgroundColor(ToggleListFigure.getSelectedBackground(owner));
                label.setForegroundColor(ToggleListFigure.getSelectedForeground(owner));
                label.setOpaque(true);
                ToggleListFigure.getSelectedNames(owner).add(text);
            } else {
                label.setBackgroundColor(ToggleListFigure.getNormalBackground(owner));
                label.setForegroundColor(ToggleListFigure.getNormalForeground(owner));
                label.setOpaque(false);
                ToggleListFigure.getSelectedNames(owner).remove(text);
            }

            // Events are disabled during the call so this figure's listeners ignore the changes it
            // causes.
            ToggleListFigure.setEventsEnabled(owner, false);
            ToggleListFigure.getSelectionListener(owner).applySelectedValues(ToggleListFigure.getSelectedNames(owner));
            ToggleListFigure.setEventsEnabled(owner, true);

        } else if (event.getPropertyName().equals(ButtonModel.PRESSED_PROPERTY)
                && !pressHandled) {
            pressHandled = true;
        }
    }
}
