package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

/**
 * Base panel that shows a figure tree on a FigureCanvas. Subclasses supply the root figure through
 * <code>createRootFigure()</code>.
 */
public abstract class AbstractTreeViewPanel extends Composite {
	/**
	 * The fonts are shared by every panel and created once, when the class loads, on the default
	 * device.
	 */
	protected static final Font courierFont = new Font(null, "Courier", 9, SWT.NORMAL);
	protected static final Font boldFont = new Font(null, "Helvetica", 10, SWT.BOLD);
	protected static final Font italicFont = new Font(null, "Helvetica", 10, SWT.ITALIC);
	protected static final Font titleFont = new Font(null, "Helvetica", 15, SWT.BOLD);

	/**
	 * Stays null until a subclass calls setCanvas.
	 */
	protected FigureCanvas canvas;

	protected IFigure rootFigure;

	public AbstractTreeViewPanel(Composite parent, int style) {
		super(parent, style);
	}

	protected abstract IFigure createRootFigure();

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	protected void onReady() {
	}

	/**
	 * The canvas is the FigureCanvas used internally. You can call it if you like.
	 */
	protected FigureCanvas getCanvas() {
		return canvas;
	}

	protected void setCanvas(FigureCanvas canvas) {
		this.canvas = canvas;
	}
}
