package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.igu.main.ColorChooserItem;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** Listener for selecting the top, bottom or right color of a BorderCompo, as LeftColorListener for the left one. */
class SideColorListener implements Listener {
    final BorderCompo owner;

    /** The side whose color picker this listener follows: SWT.TOP, SWT.BOTTOM or SWT.RIGHT. */
    final int side;

    SideColorListener(BorderCompo owner, int side) {
        this.owner = owner;
        this.side = side;
    }

    /**
     * Copies the picked RGB into the owner's color of the side, then fires that side's color
     * change with null old and new values.
     */
    public void handleEvent(Event e) {
        ColorChooserItem picker = side == SWT.TOP ? BorderCompo.getTopColorPicker(owner)
                : side == SWT.BOTTOM ? BorderCompo.getBottomColorPicker(owner) : BorderCompo.getRightColorPicker(owner);
        if (picker.isColorSelected()) {
            RGB stored = side == SWT.TOP ? BorderCompo.getTopColor(owner)
                    : side == SWT.BOTTOM ? BorderCompo.getBottomColor(owner) : BorderCompo.getRightColor(owner);
            EVCColor color = picker.getColor();
            if (color != null) {
                stored.red = color.getRed();
                stored.green = color.getGreen();
                stored.blue = color.getBlue();
            }
            StyleProperty property = side == SWT.TOP ? StyleProperty.P_BORDER_TOP_COLOR
                    : side == SWT.BOTTOM ? StyleProperty.P_BORDER_BOTTOM_COLOR : StyleProperty.P_BORDER_RIGHT_COLOR;
            owner.firePropertyChange(property.getPropertyName(), null, null);
        }
    }
}
