package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/** Listener of a location editor's top field: leaving the field takes its value as the top. */
class PositionFocusListener extends FocusAdapter {
    final LocationCompo owner;

    PositionFocusListener(LocationCompo owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent e) {
        commitTop(owner);
    }

    /**
     * Stores the top field's number as the top; text that is not a number is replaced by the
     * stored top.
     */
    static void commitTop(LocationCompo owner) {
        try {
            LocationCompo.setTopValue(owner, Integer.parseInt(LocationCompo.getTopText(owner).getText().trim()));
        } catch (NumberFormatException ex) {
            LocationCompo.getTopText(owner).setText(Integer.toString(LocationCompo.topValue(owner)));
        }
    }
}
