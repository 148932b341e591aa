/*
 * Fades a target out. The overlay shows a snapshot of the target taken while the overlay itself is
 * hidden, and each tick lowers the overlay's alpha from 255 toward 0.
 */
package com.synezo.pcontrols.animatable.animation;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;

public class FadeOutAnimation extends OverlayAnimation {

    public FadeOutAnimation(int durationMs, Runnable tickCallback, Runnable endCallback,
            PComposite target, boolean addsColumn) {
        super(durationMs, tickCallback, endCallback, target, addsColumn);
    }

    @Override
    protected Image captureImage(PComposite target) {
        // Hide the animation overlay to capture the image
        overlay.setVisible(false);
        ((GridData) overlay.getLayoutData()).exclude = true;
        GC gc = new GC(target);
        // Math.max(1, ...) keeps the image at least 1×1 pixel, since an SWT image cannot have zero
        // width or height.
        Image image = new Image(target.getDisplay(),
                Math.max(1, target.getSize().x), Math.max(1, target.getSize().y));
        gc.copyArea(image, 0, 0);
        gc.dispose();

        // Restore the overlay
        overlay.setVisible(true);
        ((GridData) overlay.getLayoutData()).exclude = false;
        return image;
    }

    @Override
    protected void notifyTick() {
        // Example: progress 0.25 gives 255 - floor(63.75) = 192.
        overlay.setAlpha(255 - (int) Math.floor(255 * getProgress()));
        super.notifyTick();
    }

}
