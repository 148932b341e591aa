/*
 * Shows an image tip in a borderless, always-on-top tool shell near a point over a watched
 * control, and hides it again. install records the control and attaches mouse, key and mouse-track
 * listeners, and it must run before show, which converts the cursor point through that control.
 * show skips repeats for the figure already shown, and hide clears that figure so the same figure
 * can be shown again. The label's current image is owned here and disposed whenever it is replaced
 * or the controller is disposed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import com.synezo.pcontrols.scroll.ScrollableComposite;
import com.synezo.pcontrols.theme.ThemeResources;

/**
 * Show a tool tip for a given figure at a given coordinate.
 *
 */
public class TipController {
    /**
     * The shell to create.
     */
    private Shell shell;
    /**
     * The label representing the widget.
     */
    private Label imageLabel;
    /**
     * Figure whose tip is showing; null after hide, so show can tell a repeat hover from a new
     * one.
     */
    private IFigure currentFigure;
    private Point tipLocation;
    private Control control;
    private boolean enabled = true;

    /**
     * Creates a new TipController
     * @param parent the shell parent
     */
    public TipController(Shell parent) {
        // Creates the default display if none exists yet; the returned value is not kept.
        Display.getDefault();
        shell = new Shell(parent, SWT.TOOL | SWT.NO_TRIM |
                          SWT.ON_TOP);

        GridLayout gl = new GridLayout();
        gl.numColumns = 1;
        // Five-pixel margins on each side account for the ten pixels added to the image size in
        // show.
        gl.marginWidth = 5;
        gl.marginHeight = 5;
        shell.setLayout(gl);
        shell.setBackground(ThemeResources.colorDefault);
        imageLabel = new Label(shell, SWT.NONE);
        imageLabel.setBackground(ThemeResources.colorDefault);
        imageLabel.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

    private void setSize(int width, int height) {
        shell.setSize(width, height);
    }

    /**
     * Given a radius, calculate the points needed for a region with the origin at <i>x </i>,<i>
     * y </i>.
     * @param radius the radius
     * @param x the origin x value
     * @param y the origin y value
     * @return an array of integers representing the points in x, y order.
     */
    static int[] computeCirclePoints(int radius, int x, int y) {
        int[] points = new int[8 * radius + 4];
        int yPts = 0;
        int xPts = 0;
        for (int i = 0; i < 2 * radius + 1; i++) {
            xPts = i - radius;
            yPts = (int)Math.sqrt(radius * radius - xPts * xPts);
            points[i * 2] = x + xPts;
            points[i * 2 + 1] = y + yPts;
            points[8 * radius - 2 * i - 2] = x + xPts;
            points[8 * radius - 2 * i - 1] = y - yPts;
        }
        return points;
    }

    public void show(org.eclipse.draw2d.geometry.Point cursorLocation, IFigure hoverFigure, final ImageData image) {
        if (shell.isDisposed()) {
            dispose();
        } else {
            if (!isEnabled()) {
                return;
            }
            if (hoverFigure == currentFigure || image == null) {
                return;
            }
            if (shell.isDisposed()) {
                dispose();
            } else {
                currentFigure = hoverFigure;
                tipLocation = control.toDisplay(new Point(cursorLocation.x,
                        cursorLocation.y));

                // For scrolled content the scroll bar selections are subtracted, e.g. a vertical
                // selection of 40 moves the tip 40 pixels up.
                if (control instanceof ScrollableComposite) {

                    int x = (int) ((ScrollableComposite) control).getHorizontalScrollBar().getSelection();
                    int y = (int) ((ScrollableComposite) control).getVerticalScrollBar().getSelection();
                    tipLocation.y = tipLocation.y - y;
                    tipLocation.x = tipLocation.x - x;
                }
                if (image != null) {
                    // The old image is disposed before the new one is set, so each show leaves one
                    // live image.
                    if (imageLabel.getImage() != null) {
                        imageLabel.getImage().dispose();
                    }
                    Image i = new Image(null, image);
                    imageLabel.setImage(i);
                    positionShell(shell, tipLocation);
                    // Sized to the image plus the 10-pixel margin total: a 32 by 24 image gives a
                    // 42 by 34 shell.
                    setSize(image.width + 10, image.height + 10);
                    shell.setVisible(true);
                }
            }
        }
    }

    public void hide() {
        if (shell.isDisposed()) {
            dispose();
        } else if (shell.isVisible()) {
            shell.setVisible(false);
        }
        currentFigure = null;
    }

    public void install(Control control) {
        this.control = control;
        MouseListener m = new TreeTipMouseListener(this);
        control.addMouseListener(m);
        KeyListener k = new TipKeyListener(this, control);
        control.addKeyListener(k);
        MouseTrackListener mt = new TreeTipMouseTrackListener(this);
        control.addMouseTrackListener(mt);
    }

    /**
     * Keeps the shell's current size and moves its top-left corner to the given x and 10 pixels
     * below the given y.
     */
    private void positionShell(Shell shell, Point location) {
        Rectangle bounds = shell.getBounds();
        bounds.x = location.x;
        bounds.y = location.y + 10;
        shell.setBounds(bounds);
    }

    /**
     * Disposes the label image, unless the label is already gone, then the shell, which also
     * disposes the label.
     */
    public void dispose() {
        if (!imageLabel.isDisposed() && imageLabel.getImage() != null) {
            imageLabel.getImage().dispose();
        }
        shell.dispose();
    }

    public void setEnabled(boolean value) {
        enabled = value;

    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Gives listeners in this package access to the tip shell.
     */
    static Shell getShell(TipController controller) {
        return controller.shell;
    }
}
