package com.synezo.pcontrols.animatable.animation;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.AlphaImageComposite;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Animation that shows an image overlay next to the target while it runs.
 */
public abstract class OverlayAnimation extends Animation {

    /**
     * The view displayed while the animation is running.
     */
    protected AlphaImageComposite overlay;
    /**
     * <code>true</code> if the overlay takes an extra column in the parent's
     * grid layout, <code>false</code> otherwise.
     */
    protected boolean addsColumn;

    public OverlayAnimation(int durationMs, Runnable tickCallback, Runnable endCallback,
            PComposite target, boolean addsColumn) {
        // The overlay is created before captureImage runs, because subclasses read and hide the
        // overlay while capturing.
        super(durationMs, target, tickCallback, endCallback);
        this.addsColumn = addsColumn;

        // Create the overlay view for the animation
        overlay = createOverlay(target);
        // Capture the image to display
        overlay.setImage(captureImage(target));
    }

    /**
     * The target's parent must be a PComposite and its layout data a GridData; when addsColumn is
     * set the parent's layout must be a GridLayout.
     */
    private AlphaImageComposite createOverlay(PComposite target) {
        // The overlay will behave as the animation target
        OverlayView overlay = new OverlayView(this,
                (PComposite) target.getParent(), target);

        // Copy layout data for overlay to replace target
        GridData targetLayoutData = (GridData) target.getLayoutData();
        // A new GridData with the same alignment, grab flags and size hints, so the overlay takes
        // the cell exactly as the target would.
        overlay.setLayoutData(
                new GridData(targetLayoutData.horizontalAlignment,
                        targetLayoutData.verticalAlignment,
                        targetLayoutData.grabExcessHorizontalSpace,
                        targetLayoutData.grabExcessVerticalSpace));
        ((GridData) overlay.getLayoutData()).widthHint = targetLayoutData.widthHint;
        ((GridData) overlay.getLayoutData()).heightHint = targetLayoutData.heightHint;

        // Places the overlay right after the target among the parent's children, so in the grid it
        // takes the cell that follows the target.
        overlay.moveBelow(target);

        if (addsColumn) {
            ((GridLayout) target.getParent().getLayout()).numColumns++;
        }

        return overlay;
    }

    /**
     * Captures the image that will be rendered as an overlay while
     * the animation is performed. Subclasses will implement technique
     * defined here
     * @return The captured image, or <code>null</code> if none was captured.
     */
    protected abstract Image captureImage(PComposite target);

    @Override
    public void cancel() {
        super.cancel();
        overlay.dispose();
    }

    @Override
    protected void notifyTick() {
        // No redraw after the last frame, since notifyEnd clears the image and disposes the
        // overlay.
        if (!overlay.isDisposed() && !isFinished()) {
            overlay.redraw();
        }
        super.notifyTick();
    }

    @Override
    protected void notifyEnd() {
        if (!overlay.isDisposed()) {
            overlay.clearImage();
        }
        // Dispose is outside the check; notifyEnd only runs when the animation was not cancelled,
        // and cancel is the other place that disposes.
        overlay.dispose();
        super.notifyEnd();
    }
}
