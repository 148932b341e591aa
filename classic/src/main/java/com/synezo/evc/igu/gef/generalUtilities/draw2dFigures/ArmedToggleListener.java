/*
 * Listens to one toggle model of a ToggleGroupFigure. Each change of the armed flag sends that
 * item's text to the owner's runtime model as a one-element list. Every change event also copies
 * the model's selection onto the item's RadioButtonFigure.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.ChangeEvent;
import org.eclipse.draw2d.ChangeListener;

import com.synezo.evc.runtimeinfo.EditorManager;

class ArmedToggleListener implements ChangeListener {

    final ToggleGroupFigure owner;
    private final String text;
    private final RadioButtonFigure item;
    private final ButtonModel model;

    ArmedToggleListener(ToggleGroupFigure owner, String text, RadioButtonFigure item, ButtonModel model) {
        this.owner = owner;
        this.text = text;
        this.item = item;
        this.model = model;
    }

    @Override
    public void handleStateChanged(ChangeEvent event) {
        // Nothing runs, not even the button sync, while the owner is inactive or the editor
        // manager reports busy.
        if (owner.active && !EditorManager.busy) {

            if (event.getPropertyName().equals(ButtonModel.ARMED_PROPERTY)
                    && owner.runtime != null) {

                List<String> list = new ArrayList<String>();
                list.add(text);
                // Clearing active during the push makes this group's listeners ignore the changes
                // the push causes.
                owner.active = false;
                owner.runtime.applySelectedValues(list);
                owner.active = true;

            }
            item.setSelected(model.isSelected());
        }
    }
}
