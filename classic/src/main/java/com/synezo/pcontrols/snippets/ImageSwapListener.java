/*
 * Selection listener that puts the same Image on a PLabel and on a plain SWT Label whenever its
 * widget is selected.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.plabel.PLabel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Label;

//Ejemplo SelectionListener
final class ImageSwapListener implements SelectionListener {
    private final PLabel pLabel;
    private final Image image;
    private final Label swtLabel;

    ImageSwapListener(LabelSample labelSample, PLabel pLabel, Image image, Label swtLabel) {
        this.pLabel = pLabel;
        this.image = image;
        this.swtLabel = swtLabel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Both labels receive the same Image instance; this listener never disposes it, so its
        // lifetime belongs to whoever created it.
        pLabel.setImage(image);
        swtLabel.setImage(image);
    }

    /**
     * Default selection, such as Enter or a double-click depending on the widget, does nothing.
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
