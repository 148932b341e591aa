package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Listener of the "same style for all sides" check box of a border editor. */
class AllStyleSelectionAdapter extends SelectionAdapter {
    final BorderCompo owner;

    AllStyleSelectionAdapter(BorderCompo owner) {
        this.owner = owner;
    }

    /**
     * Checking gives the bottom, right and left sides the top style, leaves only the top combo
     * editable and fires the all-style change; unchecking makes the side combos editable again and
     * keeps the copied styles.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        boolean same = BorderCompo.getSameStyleCheckBox(owner).getSelection();
        BorderCompo.getBottomStyleCombo(owner).setEnabled(!same);
        BorderCompo.getRightStyleCombo(owner).setEnabled(!same);
        BorderCompo.getLeftStyleCombo(owner).setEnabled(!same);
        if (same) {
            int topStyle = BorderCompo.getTopStyle(owner);
            BorderCompo.setRightStyle(owner, topStyle);
            BorderCompo.setLeftStyle(owner, topStyle);
            BorderCompo.setBottomStyle(owner, topStyle);
            BorderCompo.refreshEnabledStates(owner);
            owner.firePropertyChange(StyleProperty.P_BORDER_ALL_STYLE.getPropertyName(), null, null);
        } else {
            BorderCompo.refreshEnabledStates(owner);
        }
    }
}
