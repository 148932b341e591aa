/*
 * Flips the PositionCompo's flag on each selection and then applies the new value, so the stored
 * flag and applyFlag always see the same state.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class FlagToggleListener implements SelectionListener {

    final PositionCompo cc;

    FlagToggleListener(PositionCompo cc) {
        this.cc = cc;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void widgetSelected(SelectionEvent e) {
        PositionCompo.setFlag(cc, !PositionCompo.getFlag(cc));
        PositionCompo.applyFlag(cc, PositionCompo.getFlag(cc));
    }
}
