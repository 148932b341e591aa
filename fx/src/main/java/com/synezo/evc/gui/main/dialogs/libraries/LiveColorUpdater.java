/*
 * Gradient color combo whose setColor forwards each color to the owning NewLibraryColorPane's
 * picker instead of keeping it.
 */
package com.synezo.evc.gui.main.dialogs.libraries;

import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;

import javafx.scene.paint.Color;

class LiveColorUpdater extends GradientColorCombo {

    final NewLibraryColorPane owner;

    LiveColorUpdater(NewLibraryColorPane owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void setColor(Color color) {
        this.owner.colorPicker.setPaint(color);

    }
}
