package com.synezo.evc.igu.main.editor.rulers;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editparts.SimpleRootEditPart;

/**
 * Root of a ruler viewer: its figure is the RulerLayer and its only child the RulerEditPart of the
 * ruler it shows.
 */
public class RulerRootEditPart extends SimpleRootEditPart {

	private boolean horizontal;

	public RulerRootEditPart(boolean isHorizontal) {
		horizontal = isHorizontal;
	}

	protected IFigure createFigure() {
		return new RulerLayer();
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	/**
	 * @return whether the ruler holds at least one guide
	 */
	public boolean hasGuides() {
		return getContents() != null && !getContents().getChildren().isEmpty();
	}

}
