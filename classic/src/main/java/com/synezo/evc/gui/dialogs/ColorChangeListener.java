/*
 * Keeps a panel's first colour and its preview in step with the colour combo. Each event acts only
 * when the combo has a selection and a non-null colour. It turns that colour's red, green and blue
 * into firstColor and redraws the preview if one exists.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ColorChangeListener implements Listener {

    final RedrawablePanel owner;

    ColorChangeListener(RedrawablePanel panel) {
        this.owner = panel;
    }

    public void handleEvent(Event event) {
        if (this.owner.firstColorCombo.isColorSelected()) {
            EVCColor color = this.owner.firstColorCombo.getColor();
            if (color != null) {
                this.owner.firstColor = ResourceManager.getColor(color.getRed(), color.getGreen(), color.getBlue());
                if (this.owner.previewComposite != null) {
                    this.owner.previewComposite.redraw();
                }
            }
        }
    }
}
