/*
 * Stand-in for the GMF runtime's DefaultSizeNodeFigure: a node figure with a default (preferred) size.
 */
package org.eclipse.gmf.runtime.gef.ui.figures;

import org.eclipse.draw2d.geometry.Dimension;

public class DefaultSizeNodeFigure extends NodeFigure {

	private Dimension defaultSize;

	public DefaultSizeNodeFigure(int width, int height) {
		this.defaultSize = new Dimension(width, height);
	}

	public DefaultSizeNodeFigure(Dimension defaultSize) {
		this.defaultSize = defaultSize.getCopy();
	}

	public void setDefaultSize(int width, int height) {
		defaultSize = new Dimension(width, height);
		revalidate();
	}

	public Dimension getDefaultSize() {
		return defaultSize;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		return defaultSize.getCopy();
	}
}
