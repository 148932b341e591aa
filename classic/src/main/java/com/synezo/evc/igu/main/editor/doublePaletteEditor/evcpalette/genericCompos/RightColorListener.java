/*
 * Copies the color picked in the composite's right color combo into the composite's right border
 * color and fires the right border color property change, with the dirty flag set only while
 * firing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener to change the right color of the interior borders
 */
class RightColorListener implements Listener {

    final BorderComposite composite;

    RightColorListener(BorderComposite bordercompo) {
        composite = bordercompo;
    }

    @Override
    public void handleEvent(Event event) {
        if (composite.rightColorCombo.hasColorSelection()) {
            EVCColor newColor = composite.rightColorCombo.getSelectedColor();
            // A selection that yields no color keeps the current components but still fires the
            // change.
            if (newColor != null) {
                // The components are written into the existing rightColor object, so anything
                // already holding it sees the new values.
                composite.rightColor.red = newColor.getRed();
                composite.rightColor.green = newColor.getGreen();
                composite.rightColor.blue = newColor.getBlue();
            }
            BorderComposite.setDirty(composite, true);
            composite.firePropertyChange(StyleProperty.P_BORDER_RIGHT_COLOR
                    .getPropertyName(), null, null);
            BorderComposite.setDirty(composite, false);
        }
    }
}
