/*
 * Colors one ToggleToolbarFigure item's label to match its toggle model. On every change event
 * seen while the model is selected, it also sends the item's text to the owner's runtime model as
 * a one-element list. Unlike GuardedSelectionListener, it checks neither the editor-busy flag nor
 * for a null runtime.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.ChangeEvent;
import org.eclipse.draw2d.ChangeListener;

class ToggleSelectionListener implements ChangeListener {

    final ToggleToolbarFigure owner;
    private final ButtonModel model;
    private final DecoratedLabel label;
    private final String text;

    ToggleSelectionListener(ToggleToolbarFigure owner, ButtonModel model, DecoratedLabel label, String text) {
        this.owner = owner;
        this.model = model;
        this.label = label;
        this.text = text;
    }

    @Override
    public void handleStateChanged(ChangeEvent event) {
        if (owner.active) {
            if (model.isSelected()) {
                label.setBackgroundColor(owner.selectedBackground);
                label.setForegroundColor(owner.selectedForeground);
                label.setOpaque(true);
                List<String> list = new ArrayList<String>();
                list.add(text);
                // Active is cleared during the push so this toolbar's listeners ignore the
                // selection changes the push triggers.
                owner.active = false;
                owner.runtime.applySelectedValues(list);
                owner.active = true;
            } else {
                label.setBackgroundColor(owner.unselectedBackground);
                label.setForegroundColor(owner.unselectedForeground);
                label.setOpaque(false);
            }
        }
    }
}
