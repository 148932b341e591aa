package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.igu.main.BorderStyleToolItem;
import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** Listener for drawing the top, bottom or right border of a BorderCompo, as LeftStyleListener for the left one. */
class SideStyleListener implements Listener {
    final BorderCompo owner;

    /** The side whose style combo this listener follows: SWT.TOP, SWT.BOTTOM or SWT.RIGHT. */
    final int side;

    SideStyleListener(BorderCompo owner, int side) {
        this.owner = owner;
        this.side = side;
    }

    /**
     * Acts only when the combo has a selection that differs from the stored style of the side;
     * affects only that side.
     */
    public void handleEvent(Event e) {
        BorderStyleToolItem combo = side == SWT.TOP ? BorderCompo.getTopStyleCombo(owner)
                : side == SWT.BOTTOM ? BorderCompo.getBottomStyleCombo(owner) : BorderCompo.getRightStyleCombo(owner);
        int stored = side == SWT.TOP ? BorderCompo.getTopStyle(owner)
                : side == SWT.BOTTOM ? BorderCompo.getBottomStyle(owner) : BorderCompo.getRightStyle(owner);
        if (combo.hasSelection() && stored != combo.getSelectedStyle()) {
            StyleProperty property;
            if (side == SWT.TOP) {
                BorderCompo.setTopStyle(owner, combo.getSelectedStyle());
                property = StyleProperty.P_BORDER_TOP_STYLE;
            } else if (side == SWT.BOTTOM) {
                BorderCompo.setBottomStyle(owner, combo.getSelectedStyle());
                property = StyleProperty.P_BORDER_BOTTOM_STYLE;
            } else {
                BorderCompo.setRightStyle(owner, combo.getSelectedStyle());
                property = StyleProperty.P_BORDER_RIGHT_STYLE;
            }
            owner.firePropertyChange(property.getPropertyName(), null, null);
        }
    }
}
