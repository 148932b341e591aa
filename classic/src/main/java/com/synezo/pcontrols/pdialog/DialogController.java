package com.synezo.pcontrols.pdialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The purpose of this class is to add window resizing capabilities to the dialogs.
 * It contains listeners for resize action for the window edges.
 */
public class DialogController {
	//Border sizes and corner sizes all start with the same value.
	private static final int DEFAULT_BORDER = 5;
	/**
	 * Captured on mouse down. Every move computes the new bounds from these values, not from the
	 * previous move.
	 */
	Point startLocation,startCursor, startSize;
	Listener mouseDownListener, mouseUpListener, mouseMoveListener;
	Shell shell;
	protected boolean resizing = false;
	/**
	 * True only while the move listener applies new bounds. isResizing is true only during that
	 * span.
	 */
	boolean updating = false;
	private boolean filtersEnabled = true;
	/**
	 * Edge code from computeResizeEdge, with 0 meaning no edge. It is fixed at mouse down for the
	 * whole resize.
	 */
	int resizeEdge = 0;
	DialogFrame frame;
	
	//Default definitions of shell borders. If no specific border width is defined, this will be the size of it.
	//If the mouse is over the border, then the mouse cursor will be changed to the corresponding dragging cursor.
	private int leftBorder = DEFAULT_BORDER;
	private int rightBorder = DEFAULT_BORDER;
	private int bottomBorder = DEFAULT_BORDER;
	private int topBorder = DEFAULT_BORDER;
	private int topLeftCornerSize = DEFAULT_BORDER;
	private int topRightCornerSize = DEFAULT_BORDER;
	private int bottomLeftCornerSize = DEFAULT_BORDER;
	private int bottomRightCornerSize = DEFAULT_BORDER;

	/**
	 * Constructor that allows a frame to be linked with this controller. Thus,
	 * the controller will enable or disable frame filters while resizing so the frame
	 * won't move at the same time the shell is being resized.
	 */
	public DialogController(Composite composite, DialogFrame frame){
		this(composite);
		this.frame = frame;
	}

	/**
	 * Constructs a controller to allows the resize of the shell to which composite belongs to.
	 */
	public DialogController(Composite composite) {
		shell = composite.getShell();
		// Display filters receive mouse events from every shell, so each listener compares shells
		// itself.
		Display.getDefault().addFilter(SWT.MouseDown, mouseDownListener = new ResizeMouseDownListener(this, composite));
		Display.getDefault().addFilter(SWT.MouseUp, mouseUpListener = new ResizeMouseUpListener(this, composite));
		Display.getCurrent().addFilter(SWT.MouseMove, mouseMoveListener = new ResizeMouseMoveListener(this));
	}

	/**
	 * Checks the border where a resize request should be made with an integer representing it.<br>
	 * <ul>
	 * <li><code>0 -> NONE</code></li>
	 * <li><code>1 -> W</code></li>
	 * <li><code>2 -> SW</code></li>
	 * <li><code>3 -> S</code></li>
	 * <li><code>4 -> SE</code></li>
	 * <li><code>5 -> E</code></li>
	 * <li><code>6 -> NW</code></li>
	 * <li><code>7 -> N</code></li>
	 * <li><code>8 -> NE</code></li>
	 * </ul>
	 */
	int computeResizeEdge(int x, int y, Control currentControl) {
		// x and y are not used. The cursor location from the display is tested against the shell
		// bounds in screen coordinates.
		Point cLoc = Display.getCurrent().getCursorLocation();
		Rectangle rect = currentControl.getShell().getBounds();
		// Outside the shell bounds the result is always 0.
		if (rect.contains(cLoc)){
			// Checks run in order and the first match wins, so corners are tested before the edges
			// next to them. Example with the default 5: a shell at (100,100) sized 400x300 gives 6
			// for a cursor at (103,102) and 7 for (300,102).
			if (cLoc.x >= rect.x && cLoc.x <= rect.x + topLeftCornerSize && cLoc.y < rect.y + topLeftCornerSize) 
				return 6;
			else if (cLoc.x <= rect.x + rect.width && cLoc.x >= rect.x + rect.width - topRightCornerSize && cLoc.y < rect.y + topRightCornerSize) 
				return 8;
			else if (cLoc.x < rect.x + rect.width - topRightCornerSize && cLoc.x > rect.x + topLeftCornerSize && cLoc.y < rect.y + topBorder) 
				return 7;
			else if (cLoc.y >= rect.y && cLoc.y <= rect.y + topLeftCornerSize && cLoc.x < rect.x + topLeftCornerSize) 
				return 6;
			else if (cLoc.y <= rect.y + rect.height && cLoc.y >= rect.y + rect.height - bottomLeftCornerSize && cLoc.x < rect.x + bottomLeftCornerSize)
				return 2;
			else if (cLoc.y < rect.y + rect.height - bottomLeftCornerSize && cLoc.y > rect.y + topLeftCornerSize && cLoc.x < rect.x + leftBorder)
				return 1;
			else if (cLoc.y >= rect.y && cLoc.y <= rect.y + topRightCornerSize && cLoc.x > rect.x + rect.width - topRightCornerSize) 
				return 8;
			else if (cLoc.y <= rect.y + rect.height && cLoc.y >= rect.y + rect.height - bottomRightCornerSize && cLoc.x > rect.x + rect.width - bottomRightCornerSize)
				return 4;
			else if (cLoc.y < rect.y + rect.height - bottomRightCornerSize && cLoc.y > rect.y + topRightCornerSize && cLoc.x > rect.x + rect.width - rightBorder)
				return 5;
			else if (cLoc.x >= rect.x && cLoc.x <= rect.x + bottomLeftCornerSize && cLoc.y > rect.y + rect.height - bottomLeftCornerSize)
				return 2;
			else if (cLoc.x <= rect.x + rect.width && cLoc.x >= rect.x + rect.width - bottomRightCornerSize && cLoc.y > rect.y + rect.height - bottomRightCornerSize)
				return 4;
			else if (cLoc.x < rect.x + rect.width - bottomRightCornerSize && cLoc.x > rect.x + bottomLeftCornerSize && cLoc.y > rect.y + rect.height - bottomBorder)
				return 3;
		}
		return 0;
	}

	/**
	 * Removes filters from the display
	 */
	public void dispose() {
		// Filters are removed while the references still exist. After they are nulled,
		// enableFilters cannot add them back.
		disableFilters();
		mouseMoveListener = null;
		mouseUpListener = null;
		mouseDownListener = null;
	}

	/**
	 * Enables filters for this resize controller
	 */
	public void enableFilters() {
		// filtersEnabled only turns true when the listeners exist, so after dispose the flag stays
		// false.
		if (!filtersEnabled) {
			if (Display.getDefault() != null) {
				if (mouseDownListener != null) {
					Display.getDefault().addFilter(SWT.MouseDown, mouseDownListener);
					Display.getDefault().addFilter(SWT.MouseUp, mouseUpListener);
					Display.getDefault().addFilter(SWT.MouseMove, mouseMoveListener);
					filtersEnabled = true;
				}
			}
		}
	}

	/**
	 * Disable filters for this resize controller
	 */
	public void disableFilters() {
		if (filtersEnabled) {
			if (Display.getDefault() != null) {
				if (mouseDownListener != null) {
					Display.getDefault().removeFilter(SWT.MouseDown, mouseDownListener);
					Display.getDefault().removeFilter(SWT.MouseUp, mouseUpListener);
					Display.getDefault().removeFilter(SWT.MouseMove, mouseMoveListener);
					filtersEnabled = false;
				}
			}
		}
	}

	/**
	 * Gets the resize thickness defined for the left border of the dialog.
	 */
	public int getLeftBorder() {
		return leftBorder;
	}
	
	/**
	 * Gets the resize thickness defined for the right border of the dialog.
	 */
	public int getRightBorder() {
		return rightBorder;
	}
	
	/**
	 * Gets the resize thickness defined for the upper border of the dialog.
	 */
	public int getTopBorder() {
		return topBorder;
	}
	
	/**
	 * Gets the resize thickness defined for the bottom border of the dialog.
	 */
	public int getBottomBorder() {
		return bottomBorder;
	}
	
	/**
	 * Gets the resize thickness defined for the upper left corner of the dialog.
	 */
	public int getTopLeftCornerSize() {
		return topLeftCornerSize;
	}
	
	/**
	 * Gets the resize thickness defined for the upper right corner of the dialog.
	 */
	public int getTopRightCornerSize() {
		return topRightCornerSize;
	}
	
	/**
	 * Gets the resize thickness defined for the bottom left corner of the dialog.
	 */
	public int getBottomLeftCornerSize() {
		return bottomLeftCornerSize;
	}
	
	/**
	 * Gets the resize thickness defined for the bottom right corner of the dialog.
	 */
	public int getBottomRightCornerSize() {
		return bottomRightCornerSize;
	}
	
	/**
	 * Sets the resize thickness defined for the left border. Maintaing a value bigger than the
	 * minimum size of the dialog will avoid unexpected behaviors.
	 */
	public void setLeftBorder(int leftBorder) {
		// Any int is stored unchecked. With 0, no cursor position matches the left edge, because
		// the cursor must also lie at or right of the shell's x.
		this.leftBorder = leftBorder;
	}
	
	/**
	 * Sets the resize thickness defined for the right border. Maintaing a value bigger than the
	 * minimum size of the dialog will avoid unexpected behaviors.
	 */
	public void setRightBorder(int rightBorder) {
		this.rightBorder = rightBorder;
	}
	
	/**
	 * Sets the resize thickness defined for the upper border. Maintaing a value bigger than the
	 * minimum size of the dialog will avoid unexpected behaviors.
	 */
	public void setTopBorder(int topBorder) {
		this.topBorder = topBorder;
	}
	
	/**
	 * Sets the height of the header strip along the top of the shell, which is its upper resize
	 * border.
	 */
	public void setHeaderHeight(int headerHeight) {
		this.setTopBorder(headerHeight);
	}
	
	/**
	 * Sets the height of the footer strip along the bottom of the shell, which is its lower resize
	 * border.
	 */
	public void setFooterHeight(int footerHeight) {
		this.setBottomBorder(footerHeight);
	}
	
	/**
	 * Sets the resize thickness defined for the bottom border. Maintaing a value bigger than the
	 * minimum size of the dialog will avoid unexpected behaviors.
	 */
	public void setBottomBorder(int bottomBorder) {
		this.bottomBorder = bottomBorder;
	}
	
	/**
	 * Sets the resize thickness defined for the upper left corner. Maintaing a value bigger than the
	 * minimum size of the corner and borders of the dialog will avoid unexpected behaviors.
	 */
	public void setTopLeftCornerSize(int topLeftCornerSize) {
		this.topLeftCornerSize = topLeftCornerSize;
	}
	
	/**
	 * Sets the resize thickness defined for the upper right corner. Maintaing a value bigger 
	 * than the minimum size of the corner and borders of the dialog will avoid unexpected behaviors.
	 */
	public void setTopRightCornerSize(int topRightCornerSize) {
		this.topRightCornerSize = topRightCornerSize;
	}
	
	/**
	 * Sets the resize thickness defined for the bottom left corner. Maintaing a value bigger than 
	 * the minimum size of the corner and borders of the dialog will avoid unexpected behaviors.
	 */
	public void setBottomLeftCornerSize(int bottomLeftCornerSize) {
		this.bottomLeftCornerSize = bottomLeftCornerSize;
	}
	
	/**
	 * Sets the resize thickness defined for the bottom right corner. Maintaing a value bigger than 
	 * the minimum size of the corner and borders of the dialog will avoid unexpected behaviors.
	 */
	public void setBottomRightCornerSize(int bottomRightCornerSize) {
		this.bottomRightCornerSize = bottomRightCornerSize;
	}
	
	/**
	 * Both flags are needed, because resizing alone is also true after any left click inside the
	 * shell, even one away from the edges.
	 */
	public boolean isResizing() {
		if (resizing && updating) 
			return true;
		return false;
	}
}
