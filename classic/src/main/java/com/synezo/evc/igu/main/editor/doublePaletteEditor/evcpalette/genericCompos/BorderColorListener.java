/*
 * Listener for the top color combo of a BorderComposite. A chosen, non-null color is written into
 * the top color object. If the same-color check is on, it is also written into the right, left and
 * bottom color objects and the all-color change fires. Otherwise only the top-color change fires.
 * Either notification is bracketed by setting the dirty flag true before it and false after it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.EVCColor;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Applies the color chosen in the top color combo to the border.
 *
 */
class BorderColorListener implements Listener {
    final BorderComposite owner;

    /**
     * Creates a new BorderColorListener object.
     */
    BorderColorListener(final BorderComposite owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(final Event event) {
        // Events that arrive while the combo has no color selected are ignored completely.
        if (owner.topColorCombo.isColorSelected()) {
            final EVCColor value = owner.topColorCombo.getColor();

            // A null color is also ignored, so neither the top nor any other side changes.
            if (value != null) {
                owner.topColor.red = value.getRed();
                owner.topColor.green = value.getGreen();
                owner.topColor.blue = value.getBlue();

                // When the check is on, all four sides end up with identical red, green and blue
                // values, and one all-color event replaces four per-side events.
                if (owner.sameColorCheck.getSelection()) {
                    owner.rightColor.red = value.getRed();
                    owner.rightColor.green = value.getGreen();
                    owner.rightColor.blue = value.getBlue();
                    owner.leftColor.red = value.getRed();
                    owner.leftColor.green = value.getGreen();
                    owner.leftColor.blue = value.getBlue();
                    owner.bottomColor.red = value.getRed();
                    owner.bottomColor.green = value.getGreen();
                    owner.bottomColor.blue = value.getBlue();

                    BorderComposite.setDirty(owner, true);
                    owner.firePropertyChange(StyleProperty.P_BORDER_ALL_COLOR
                                                             .getPropertyName(),
                        null, null);
                    BorderComposite.setDirty(owner, false);
                } else {
                    BorderComposite.setDirty(owner, true);
                    owner.firePropertyChange(StyleProperty.P_BORDER_TOP_COLOR
                                                             .getPropertyName(),
                        null, null);
                    BorderComposite.setDirty(owner, false);
                }
            }
        }
    }
}
