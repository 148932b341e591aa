/*
 * Keeps one ToggleToolbarFigure item's label colored to match its toggle model. When the model is
 * selected, it also pushes that item's text to the owner's runtime model as a one-element list. It
 * reacts to any change event, not one specific property, and does nothing while the owner is
 * inactive or the editor manager is busy.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.ChangeEvent;
import org.eclipse.draw2d.ChangeListener;

import com.synezo.evc.runtimeinfo.EditorManager;

class GuardedSelectionListener implements ChangeListener {

    final ToggleToolbarFigure owner;
    private final ButtonModel model;
    private final DecoratedLabel label;
    private final String text;

    GuardedSelectionListener(ToggleToolbarFigure owner, ButtonModel model, DecoratedLabel label, String text) {
        this.owner = owner;
        this.model = model;
        this.label = label;
        this.text = text;
    }

    @Override
    public void handleStateChanged(ChangeEvent event) {
        if (owner.active && !EditorManager.busy) {
            if (model.isSelected()) {
                label.setBackgroundColor(owner.selectedBackground);
                label.setForegroundColor(owner.selectedForeground);
                label.setOpaque(true);

                if (owner.runtime != null) {
                    List<String> list = new ArrayList<String>();
                    list.add(text);
                    // Clearing active stops listeners of the same toolbar from reacting to changes
                    // the runtime push causes.
                    owner.active = false;
                    owner.runtime.applySelectedValues(list);
                    owner.active = true;
                }
            } else {
                label.setBackgroundColor(owner.unselectedBackground);
                label.setForegroundColor(owner.unselectedForeground);
                label.setOpaque(false);
            }
        }
    }
}
