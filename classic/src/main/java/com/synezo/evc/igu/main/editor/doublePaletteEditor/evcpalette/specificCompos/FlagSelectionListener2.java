package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Invert Image
 * Action taken when inverting the image vertically.
 *
 */
class FlagSelectionListener2 implements SelectionListener {
    FlagSelectionListener2(final ImageContentCompo imageContent) {
        this.imageContent = imageContent;

    }

    /**
     * Flip image.
     */
    final ImageContentCompo imageContent;

    /**
     * Nothing special on default selection.
     *
     * @param e
     */
    public void widgetDefaultSelected(final SelectionEvent e) {

    }

    /**
     * Marks the action as an flip vertical one.
     *
     * @param e
     */
    @Override
    public void widgetSelected(final SelectionEvent e) {
        // The flag is true only while the operation fires, then reset. Each click is one vertical
        // flip, and later operations carry no flip.
        ImageContentCompo.setFlipVertical(this.imageContent, true);
        this.imageContent.firePropertyChange("Operation",
                null, null);
        ImageContentCompo.setFlipVertical(this.imageContent, false);
    }
}
