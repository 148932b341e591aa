/*
 * When the owner's left color picker reports a selection, the picked color's red, green and blue
 * are copied into the owner's left color object and the left-border color change is fired. A null
 * color still fires the event but leaves the stored components as they were.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.EVCColor;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/** Listener for selecting left color. */
class LeftColorListener implements Listener {
    final BorderCompo owner;

    /**
     * LeftColorListener builder.<br/>
     * 
     */
    LeftColorListener(BorderCompo owner) {
        this.owner = owner;
    }

    public void handleEvent(Event e) {
        if (BorderCompo.getLeftColorPicker(owner).isColorSelected()) {
            EVCColor color = BorderCompo.getLeftColorPicker(owner).getColor();
            if (color != null) {
                // The owner's color object is changed in place, component by component, so
                // anything holding that same object sees the new values.
                BorderCompo.getLeftColor(owner).red = color.getRed();
                BorderCompo.getLeftColor(owner).green = color.getGreen();
                BorderCompo.getLeftColor(owner).blue = color.getBlue();
            }
            owner.firePropertyChange(StyleProperty.P_BORDER_LEFT_COLOR.getPropertyName(), null, null);
        }
    }
}
