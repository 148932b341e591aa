package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.ChangeEvent;
import org.eclipse.draw2d.ChangeListener;

/**
 * Class used to detect changes in the ToggleModel.
 * 
 * 
 */
class ToggleStateListener
    implements 
        ChangeListener
{

    /** whether the next "pressed" event is handled (true) or skipped (false) */
    private boolean                       armed;

    /**
     * Group whose notifying flag, selected set and selection listener this listener uses.
     */
    final ToggleGroupFigure2        owner;

    /** model of the toggle */
    private final ButtonModel             model;

    /** label of the toggle */
    private final CheckBoxLabel             valueHolder;

    /** key of the toggle */
    private final String                  key;

    /**
     * ToggleStateListener constructor.
     * 
     * @param owner
     * @param model
     *            model of the toggle
     * @param valueHolder
     *            label of the toggle
     * @param key
     *            key of the toggle
     */
    ToggleStateListener(ToggleGroupFigure2 owner, ButtonModel model,
        final CheckBoxLabel
        valueHolder, String key) {
        this.owner = owner;
        this.model = model;
        this.valueHolder = valueHolder;
        this.key = key;
        this.armed = true;
    }

    /**
     * Acts only while the owner is notifying. "pressed" fires on both press and release. The armed
     * flag alternates, so only the first event of each pair toggles.
     */
    public void handleStateChanged(ChangeEvent event) {
        if (ToggleGroupFigure2.isNotifying(owner)) {

            if (event.getPropertyName().equals("pressed") && armed) {
                armed = false;
                // The new state is the inverse of the model's selection at the moment of the
                // press.
                boolean newState = !model.isSelected();
                valueHolder.setChecked(newState);

                if (newState) {
                    ToggleGroupFigure2.getSelectedItems(owner)
                        .add(key);
                } else {
                    ToggleGroupFigure2.getSelectedItems(owner)
                        .remove(
                        key);
                }

                // Notifying is turned off during the callback so that changes the listener makes
                // are not handled as clicks, then turned back on.
                ToggleGroupFigure2.setNotifying(owner, false);
                ToggleGroupFigure2.getSelectionListener(owner)
					.applySelectedValues(ToggleGroupFigure2.getSelectedItems(owner));
                ToggleGroupFigure2.setNotifying(owner, true);

            } else {
                if (event.getPropertyName().equals("pressed") && !armed) {
                    armed = true;
                }
            }
        }
    }

}
