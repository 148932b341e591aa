/*
 * Image tooltip for a control: a borderless, always-on-top tool shell holding a single Label that
 * shows an ImageData near a given point. attach stores the control and adds mouse, key and
 * mouse-track listeners that drive the tooltip, and show depends on attach having run because it
 * converts the point through that control. The figure field remembers which figure the tip is
 * showing, so repeated show calls for that figure do nothing until hide clears it. The enabled
 * flag blocks show only. Whenever the shell is found disposed, dispose3 frees the label image and
 * the shell.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import com.synezo.pcontrols.scroll.SmoothScrollCanvas;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.SWT;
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

public class TreeTooltip {

	// Variables
    private Shell shell;
    private Label label;
    private IFigure figure;
    private Point tipLocation;
    private Control control;
    private boolean enabled = true;

    // Metodo constructor
    public TreeTooltip(Shell viewerShell) {
		Display.getDefault();
		// The tip shell is a child of the viewer's shell: on top, without trim, and a tool window.
		shell = new Shell(viewerShell, SWT.ON_TOP | SWT.NO_TRIM | SWT.TOOL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginWidth = 5;
		// The 5-pixel margins match the 5 + 5 that show adds to each image dimension.
		gridLayout.marginHeight = 5;
		shell.setLayout(gridLayout);

        shell.setBackground(ThemeResources.colorDefault);

		label = new Label(shell, SWT.NONE);		
		label.setBackground(ThemeResources.colorDefault);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		label.setLayoutData(gridData);
    }

    private void setShellSize(int x, int y) {
        shell.setSize(x, y);
    }


    // Este metodo devuelve un vector que contiene los puntos de la
	// circunferencia de tamano _R_
	static int[] circlePoints(int R, int x, int y)
	{
		// For each x offset from -R to R, the y offset is the truncated square root of R*R minus
		// x*x; the y+yPos point is written from the front of the array and the y-yPos point
		// backwards from index 8R.
		int step;
		int r = R * R;
		// Realmente el tamano es 8*R; se reservan 4 posiciones de holgura.
		int[] circlePoints = new int[8 * R + 4];

		for (step = 0; step < 2 * R + 1; step++) {
			int xPos = step - R;
			int yPos = (int) Math.sqrt(r - (xPos * xPos));

			circlePoints[(2 * step)] = x + xPos;
			circlePoints[(2 * step) + 1] = y + yPos;
			circlePoints[(8 * R) - (2 * step) - 2] = x + xPos;
			circlePoints[(8 * R) - (2 * step) - 1] = y - yPos;
		}

		return circlePoints;
	}

	/**
    * Muestra el ToolTip. Control el primer click que no me interesa y que
    * muestra el ToolTip (figure == null).
    *
    * @param point
    */
	public void show(org.eclipse.draw2d.geometry.Point point, IFigure figure, ImageData id) {
        // A disposed shell is cleaned up and nothing is shown.
        if (shell.isDisposed())
            dispose3();
        else {
            if (!isEnabled())
                return;

            if (figure == this.figure)
                return;

            if (id == null)
                return;

            if (shell.isDisposed())
                dispose3();
            else {

                // Establezco los valores de la figura y su localizacion
                this.figure = figure;
                // Needs the control from attach; the draw2d point is treated as relative to that
                // control and converted to screen coordinates.
                tipLocation = control.toDisplay(new Point(point.x, point.y));

                // On a SmoothScrollCanvas the scroll positions are subtracted: a display y of 500
                // with vertical scroll 120 puts the tip at y 380.
                if (control instanceof SmoothScrollCanvas){
                	int valueX = (int) ((SmoothScrollCanvas)control).getHorizontalBar2().getScrollPosition();
                	int valueY = (int)((SmoothScrollCanvas)control).getVerticalBar2().getScrollPosition();
                	
                	tipLocation.y -= valueY;
                	tipLocation.x -= valueX;
                }

                // Si hay imagen, la cargo
                if (id != null) {
                    // The old image is disposed before the new one is set, so each figure change
                    // does not leak an SWT image.
                    if (label.getImage() != null) {
                        label.getImage().dispose();
                    }
                    Image image = new Image(null, id);
                    label.setImage(image);
                    // The shell is positioned before it is resized: positionShell keeps the
                    // current bounds' size, and setShellSize then changes only the size.
                    positionShell(shell, tipLocation);
                    // Establezco el tamano del Tip
                    int width = id.width + 5 + 5;
                    // The padding matches the layout margins, so a 64x32 image gives a 74x42
                    // shell.
                    int height = id.height + 5 + 5;
                    setShellSize(width, height);
                    shell.setVisible(true);                    
                }
        	}
        }
    }

    public void hide() {
        if (shell.isDisposed())
            dispose3();
        else  if (shell.isVisible()){
            shell.setVisible(false);
        }
		// Reset even when the shell was disposed, so the next show for the same figure displays
		// again.
		this.figure = null;
    }

    public void attach(Control control) {
        // Each call replaces the stored control and adds another set of listeners to the given
        // one.
        this.control = control;
        control.addMouseListener(new PopupMouseAdapter(this));
        control.addKeyListener(new TreeKeyListener(this, control));
        control.addMouseTrackListener(new PopupMouseTrackAdapter(this));
    }

    private void positionShell(Shell shell, Point p) {
        Rectangle rectangle = shell.getBounds();
        rectangle.x = p.x;
        // Keeps the current width and height and places the tip 10 pixels below the point.
        rectangle.y = p.y + 10;
        shell.setBounds(rectangle);
    }
    
  /**
    * Destruye el Shell asociado al popup
    */
    public void dispose3() {
        // The image is disposed separately because disposing the shell does not free the image the
        // label shows; the isDisposed guard covers calls made after the shell is already gone.
        if (!label.isDisposed() && label.getImage() != null) {
            label.getImage().dispose();
        }
        shell.dispose();
    }

	 public void setEnabled(boolean enabled) {
	        this.enabled = enabled;
	    }

	    public boolean isEnabled() {
	        return enabled;
	    }

    /**
     * Package-level static access to the shell for the listener classes.
     */
    static Shell getShell(TreeTooltip tooltip) {
        return tooltip.shell;
    }
}
