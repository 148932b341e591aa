package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.actions.AbstractCanvas.BackgroundGrowthType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener for the vertical background growing button
 * Sets the background growth for the screens.
 *
 */
class VerticalBackgroundListener implements SelectionListener {
    /**
     * Background to modify.
     */
    final ScreenCompo screenCompo;

    VerticalBackgroundListener(final ScreenCompo screenCompo) {
        this.screenCompo = screenCompo;
    }

    /**
     * Not implemented
     *
     * @param e Event received.
     */
    public void widgetDefaultSelected(final SelectionEvent e) {
        // Not implemented
    }

    /**
     * Sets the background growth and the background.
     *
     * @param e Event received.
     */
    @Override
    public void widgetSelected(final SelectionEvent e) {
        // This acts as a toggle. verticalGrowth is true when the screen grows neither VERTICAL nor
        // BOTH. For example, HORIZONTAL gives true and BOTH gives false.
        if (!ScreenCompo.screenOf(this.screenCompo).getBackgroundGrowth().equals(BackgroundGrowthType.VERTICAL)
                && !ScreenCompo.screenOf(
                this.screenCompo).getBackgroundGrowth().equals(BackgroundGrowthType.BOTH)) {
            this.screenCompo.verticalGrowth = true;
        } else {
            this.screenCompo.verticalGrowth = false;
        }

        // The operation fires in both branches and reads verticalGrowth from the compo.
        this.screenCompo.firePropertyChange("Operation", null, null);
    }
}
