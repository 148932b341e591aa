package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.RGB;

/** Listener of the "same color for all sides" check box of a border editor. */
class AllColorSelectionAdapter extends SelectionAdapter {
    final BorderCompo owner;

    AllColorSelectionAdapter(BorderCompo owner) {
        this.owner = owner;
    }

    /**
     * Checking copies the top color into the bottom, right and left colors and fires the all-color
     * change; both states refresh which pickers are editable.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        if (BorderCompo.getSameColorCheckBox(owner).getSelection()) {
            RGB topColor = BorderCompo.getTopColor(owner);
            for (RGB side : new RGB[] { BorderCompo.getRightColor(owner), BorderCompo.getBottomColor(owner),
                    BorderCompo.getLeftColor(owner) }) {
                side.red = topColor.red;
                side.green = topColor.green;
                side.blue = topColor.blue;
            }
            BorderCompo.refreshEnabledStates(owner);
            owner.firePropertyChange(StyleProperty.P_BORDER_ALL_COLOR.getPropertyName(), null, null);
        } else {
            BorderCompo.refreshEnabledStates(owner);
        }
    }
}
