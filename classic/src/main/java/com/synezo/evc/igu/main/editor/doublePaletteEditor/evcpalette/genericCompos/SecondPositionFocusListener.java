package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/** Listener of a location editor's left field: leaving the field takes its value as the left. */
class SecondPositionFocusListener extends FocusAdapter {
    final LocationCompo owner;

    SecondPositionFocusListener(LocationCompo owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent e) {
        commitLeft(owner);
    }

    /**
     * Stores the left field's number as the left; text that is not a number is replaced by the
     * stored left.
     */
    static void commitLeft(LocationCompo owner) {
        try {
            LocationCompo.setLeftValue(owner, Integer.parseInt(LocationCompo.getLeftText(owner).getText().trim()));
        } catch (NumberFormatException ex) {
            LocationCompo.getLeftText(owner).setText(Integer.toString(LocationCompo.leftValue(owner)));
        }
    }
}
