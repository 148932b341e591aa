/*
 * Fades a target in by showing a captured image of it on the overlay and raising the overlay's
 * alpha from 0 to 255 as progress grows. Capturing briefly moves the target into an unseen shell
 * sized like the overlay, lays it out visibly there and copies its pixels. Afterwards the target
 * returns to its old place among its siblings, hidden and excluded from layout.
 */
package com.synezo.pcontrols.animatable.animation;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class FadeInAnimation extends OverlayAnimation {

    private Shell shell;

    public FadeInAnimation(int durationMs, Runnable tickCallback, Runnable endCallback,
            PComposite target, boolean addsColumn) {
        super(durationMs, tickCallback, endCallback, target, addsColumn);
    }

    private Shell createShell() {
        Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.NO_FOCUS | SWT.NO_TRIM);
        shell.setLayout(new GridLayout());
        ((GridLayout) shell.getLayout()).marginWidth = 0;
        ((GridLayout) shell.getLayout()).marginHeight = 0;
        shell.setAlpha(0);
        shell.setVisible(true);
        return shell;
    }

    @Override
    protected Image captureImage(PComposite target) {
        // Laying out the overlay's parent first gives the overlay its final size. A zero width or
        // height leaves nothing to capture, so null is returned.
        overlay.getParent().layout();
        if (this.overlay.getSize().x == 0 || this.overlay.getSize().y == 0) {
            return null;
        }
        // Create a shell to capture the image
        this.shell = createShell();

        // Place the object in a transparent shell, ensuring that it is resized to
        // the size it will have right before the animation starts
        Composite parent = target.getParent();
        // Records the sibling right after the target, or null when the target is last, so the
        // original order can be restored afterwards.
        Control previous = null;
        for (int i = 0; i < parent.getChildren().length; i++) {
            if (parent.getChildren()[i] == target) {
                if (i + 1 < parent.getChildren().length) {
                    previous = parent.getChildren()[i + 1];
                }
                break;
            }
        }
        target.setParent(shell);
        shell.setSize(this.overlay.getSize());
        shell.setLocation(0, 0);
        target.setVisible(true);
        ((GridData) target.getLayoutData()).exclude = false;
        shell.layout();
        shell.update();

        // Render the view to an image and dispose the temporary shell
        Image image = new Image(target.getDisplay(), this.overlay.getSize().x,
                this.overlay.getSize().y);
        GC targetGC = new GC(target);
        targetGC.copyArea(image, 0, 0);
        targetGC.dispose();
        // Restore the view
        target.setVisible(false);
        ((GridData) target.getLayoutData()).exclude = true;
        target.setParent(parent);
        // moveAbove(previous) puts the target back directly before its former next sibling.
        if (previous != null) {
            target.moveAbove(previous);
        }
        this.shell.dispose();
        return image;
    }

    @Override
    protected void notifyTick() {
        // Example: progress 0.5 gives floor(127.5) = 127, and progress 1 gives 255, fully opaque.
        overlay.setAlpha((int) Math.floor(255 * getProgress()));
        super.notifyTick();
    }
}
