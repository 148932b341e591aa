/*
 * Handles presses on one item of a multi-select ToggleListFigure. The first PRESSED change of each
 * press/release pair recolors the label, adds or removes the item's text in the owner's selected
 * names, and sends the whole list to the owner's selection listener, with the owner's events
 * disabled meanwhile. The second change of the pair only resets pressHandled.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.ChangeEvent;
import org.eclipse.draw2d.ChangeListener;

import com.synezo.evc.runtimeinfo.EditorManager;

class GuardedToggleListener implements ChangeListener {

    final ToggleListFigure owner;
    private final ButtonModel model;
    private final DecoratedLabel label;
    private final String text;
    private boolean pressHandled;

    GuardedToggleListener(ToggleListFigure owner, ButtonModel model, DecoratedLabel label, String text) {
        this.owner = owner;
        this.model = model;
        this.label = label;
        this.text = text;
        pressHandled = true;
    }

    @Override
    public void handleStateChanged(ChangeEvent event) {
        // Skipped events leave pressHandled unchanged, so if a press arrives while the editor is
        // busy and its release arrives after, the release is handled as a press.
        if (!ToggleListFigure.isEventsEnabled(owner) || EditorManager.busy) {
            return;
        }

        if (event.getPropertyName().equals(ButtonModel.PRESSED_PROPERTY)
                && pressHandled) {
            pressHandled = false;
            // The model has not flipped yet at press time, so the new state is the inverse of the
            // current one.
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

            ToggleListFigure.setEventsEnabled(owner, false);
            ToggleListFigure.getSelectionListener(owner).applySelectedValues(ToggleListFigure.getSelectedNames(owner));
            ToggleListFigure.setEventsEnabled(owner, true);

        } else if (event.getPropertyName().equals(ButtonModel.PRESSED_PROPERTY)
                && !pressHandled) {
            pressHandled = true;
        }
    }
}
