/*
 * Shows a two-line tooltip window: an on-top tool shell in system info colors holding a top label
 * and a bottom label stacked in one column. attachTo hooks new mouse-down and mouse-track
 * listeners onto a control. The package-private static accessors give code in this package access
 * to the shell, the labels and the stored target and location, and positionShellFor places the
 * shell. dispose releases the shell and the top label's image.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

@SuppressWarnings({"UnnecessaryLocalVariable","RedundantCast"})
public class TooltipPopup {

    private Shell shell;
    private Label topLabel;
    private Label bottomLabel;
    // The target and location are only stored and read through the static accessors; this class
    // never sets them on its own.
    private Widget target;
    private Point location;

    /**
     * Constructor. Creates the tooltip shell with its two labels.
     */

    public TooltipPopup(Shell parent) {
        Display d=Display.getDefault();
        /* Create the tool tip shell */
        shell = new Shell(parent, SWT.ON_TOP | SWT.TOOL);
        // One column with zero margins keeps the shell fitted tightly around the two labels, one
        // above the other.
        GridLayout l=new GridLayout();
        l.numColumns=1;
        l.marginWidth=0;
        l.marginHeight=0;
        shell.setLayout(l);
        shell.setBackground(d.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        topLabel=new Label(shell, SWT.NONE);
        topLabel.setForeground(d.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        topLabel.setBackground(d.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        GridData gd=new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
        topLabel.setLayoutData(gd);
        bottomLabel=new Label(shell, SWT.NONE);
        bottomLabel.setForeground(d.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        bottomLabel.setBackground(d.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        // The bottom label gets its own GridData, because SWT layout data objects must not be
        // shared between controls.
        gd=new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
        bottomLabel.setLayoutData(gd);
    }
    /* ------------------------------------------------------------------------
     * Method: attachTo
     *
     * Description: Attaches the tooltip's mouse and mouse track listeners to
     * the specified control.
     * ------------------------------------------------------------------------
     */
    public void attachTo(Control c) {
        c.addMouseListener(new TipMouseDownListener(this));
        // Each call adds new listener instances, so attaching the same control twice registers
        // both listeners twice.
        c.addMouseTrackListener(new TipMouseTrackListener(this,c));
    }

    /* ------------------------------------------------------------------------
     * Method: positionShell
     *
     * Description: Places the tool tip shell just below the target point,
     * keeping it inside the display bounds.
     * ------------------------------------------------------------------------
     */
    private void positionShell(Shell shell, Point targetPoint) {
        final Display display = shell.getDisplay();
        final Rectangle screenArea = display.getBounds();
        // The shell must already have its size, since the width and height used for clamping come
        // from its current bounds.
        final Rectangle shellBox = shell.getBounds();

        // The shell is clamped inside the display. For a 1920x1080 display, a 200x40 shell and a
        // target at (1850, 1070), x = max(min(1850, 1720), 0) = 1720 and y = max(min(1086, 1040),
        // 0) = 1040.
        int x = Math.max(Math.min(targetPoint.x, screenArea.width - shellBox.width), 0);
        int y = Math.max(Math.min(targetPoint.y +16, screenArea.height - shellBox.height), 0);


        // Only the position changes; the width and height read from getBounds are kept as they
        // are.
        shellBox.x = x;
        shellBox.y = y;
        shell.setBounds(shellBox);
    }

    /* ------------------------------------------------------------------------
     * Method: dispose
     *
     * Description: Clean up on widget shutdown
     * ------------------------------------------------------------------------
     */
    public void dispose() {
        // The labels are children of the shell and are disposed with it; the image of the top
        // label belongs to the tooltip and is not.
        if (!topLabel.isDisposed() && topLabel.getImage() != null)
            topLabel.getImage().dispose();
        shell.dispose();
    }
	
	static Shell getShell(TooltipPopup tooltipPopup) {
		return tooltipPopup.shell;
	}
	
	static void setTarget(TooltipPopup tooltipPopup, Widget target2) {
		tooltipPopup.target = target2;	
	}
	static Widget getTarget(TooltipPopup tooltipPopup) {
		return tooltipPopup.target;
	}
	
	static void setLocation(TooltipPopup tooltipPopup, Point location2) {
		tooltipPopup.location = location2;	
	}
	static Label getBottomLabel(TooltipPopup tooltipPopup) {
		return tooltipPopup.bottomLabel;
	}
	static Label getTopLabel(TooltipPopup tooltipPopup) {
		return tooltipPopup.topLabel;
	}
	
	static Point getLocation(TooltipPopup tooltipPopup) {
		return tooltipPopup.location;
	}

	// Lets code in this package call the private positionShell.
	static void positionShellFor(TooltipPopup tooltipPopup, Shell shell, Point targetPoint) {
		tooltipPopup.positionShell(shell, targetPoint);
	}
	
}
