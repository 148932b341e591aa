package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Listener of the "same width for all sides" check box of a border editor. */
class AllWidthSelectionAdapter extends SelectionAdapter {
    final BorderCompo owner;

    AllWidthSelectionAdapter(BorderCompo owner) {
        this.owner = owner;
    }

    /**
     * Checking gives the bottom, right and left sides the top width, in the widths and in their
     * fields, and fires the all-width change; both states refresh which fields are editable.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        if (BorderCompo.getSameWidthCheckBox(owner).getSelection()) {
            int topWidth = BorderCompo.getTopWidth(owner);
            BorderCompo.setRightWidth(owner, topWidth);
            BorderCompo.setLeftWidth(owner, topWidth);
            BorderCompo.setBottomWidth(owner, topWidth);
            BorderCompo.getBottomWidthText(owner).setSelection(topWidth);
            BorderCompo.getRightWidthText(owner).setSelection(topWidth);
            BorderCompo.getLeftWidthText(owner).setSelection(topWidth);
            BorderCompo.refreshEnabledStates(owner);
            owner.firePropertyChange(StyleProperty.P_BORDER_ALL_WIDTH.getPropertyName(), null, null);
        } else {
            BorderCompo.refreshEnabledStates(owner);
        }
    }
}
