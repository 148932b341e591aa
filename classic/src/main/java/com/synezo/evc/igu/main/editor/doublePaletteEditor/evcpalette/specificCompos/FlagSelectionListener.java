package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Invert Image
 * Action taken when inverting the image horizontally.
 *
 */
class FlagSelectionListener implements SelectionListener {
    FlagSelectionListener(final ImageContentCompo imageContent) {
        this.imageContent = imageContent;

    }

    /**
     * Flip image
     */
    final ImageContentCompo imageContent;

    /**
     * Nothing to do here.
     *
     * @param e
     */
    public void widgetDefaultSelected(final SelectionEvent e) {

    }

    /**
     * Select flip horizontal.
     *
     * @param e
     */
    @Override
    public void widgetSelected(final SelectionEvent e) {
        // The flag is true only while the operation fires, then reset. Each click is one flip, and
        // later operations carry no flip.
        ImageContentCompo.setFlipHorizontal(this.imageContent, true);
        this.imageContent.firePropertyChange("Operation",
                null, null);
        ImageContentCompo.setFlipHorizontal(this.imageContent, false);
    }
}
