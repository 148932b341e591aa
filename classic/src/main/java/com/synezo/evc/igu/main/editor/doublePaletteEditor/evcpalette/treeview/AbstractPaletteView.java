package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.widgets.Composite;

/**
 * An abstract base composite for the palette views, holding the canvas and
 * its content figure.
 */
public abstract class AbstractPaletteView extends Composite {

	/* *************** Content area/control fields ***************** */
	protected IFigure contents;

	/**
	 * Null until a subclass calls setCanvas. PaletteTreeView.showCanvas builds contents only while
	 * it is still null.
	 */
	protected FigureCanvas canvas;

	/**
	 * @param parent
	 *            a widget which will be the parent of the new instance (cannot
	 *            be null)
	 * @param style
	 *            the style of widget to construct
	 */
	public AbstractPaletteView(Composite parent, int style) {
		// No content is created here. Subclasses call createContentFigure later, after their own
		// fields are set.
		super(parent, style);
	}

	
	/* *************************** Setup Methods ***************** */

	/**
	 * Initialization hook for inheritors; does nothing by default.
	 */
	protected void initialize() {

	}

	/* *********************** Abstract Methods ****************** */

	/**
	 * Used by inheriting clases to create content.
	 * 
	 * @return the content figure
	 */
	protected abstract IFigure createContentFigure();

	/* *********************** Accessor methods ***************** */

	/**
	 * Returns the scrollable control used to view this view. Clients are
	 * allowed to connect listeners to this.
	 */
	public FigureCanvas getCanvas() {
		return this.canvas;
	}


	/* **************************** Mutator Methods **************** */
	/**
	 * Registers the scrollable control of this view. Usually done at subclass
	 * level.
	 * 
	 * @param canvas
	 *            the scrollable control
	 */
	protected void setCanvas(FigureCanvas canvas) {
		this.canvas = canvas;
	}

	
}
