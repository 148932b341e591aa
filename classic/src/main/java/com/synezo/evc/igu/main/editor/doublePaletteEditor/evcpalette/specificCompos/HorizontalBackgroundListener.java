/*
 * Toggles horizontal background growth for a screen panel. When the screen's current growth is
 * neither HORIZONTAL nor BOTH, the click sets horizontalGrowth to true; otherwise it sets it to
 * false. The panel then fires an "Operation" change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.actions.AbstractCanvas.BackgroundGrowthType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener for horizontal background growing button.
 * Sets the background growth.
 *
 */
class HorizontalBackgroundListener implements SelectionListener {
    HorizontalBackgroundListener(final ScreenCompo screenCompo) {
        this.screenCompo = screenCompo;
    }

    /**
     * Modified background
     */
    final ScreenCompo screenCompo;

    /**
     * Nothing here.
     */
    public void widgetDefaultSelected(final SelectionEvent e) {
        // Not implemented
    }

    /**
     * Marks the horizontal resize and the background change.
     */
    @Override
    public void widgetSelected(final SelectionEvent e) {
        // The decision reads the screen model, not the button. Growth VERTICAL gives true, while
        // BOTH or HORIZONTAL gives false.
        if (!ScreenCompo.screenOf(this.screenCompo).getBackgroundGrowth().equals(BackgroundGrowthType.HORIZONTAL)
                && !ScreenCompo.screenOf(
                this.screenCompo).getBackgroundGrowth().equals(BackgroundGrowthType.BOTH)) {
            this.screenCompo.horizontalGrowth = true;
        } else {
            this.screenCompo.horizontalGrowth = false;
        }

        this.screenCompo.firePropertyChange("Operation", null, null);
    }
}
