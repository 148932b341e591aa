package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.scroll;

import org.eclipse.draw2d.ScrollPane;

/**
 * The scroll pane that holds the contents of the group, list, choice and text figures; the
 * owning edit part sets its scroll bar visibility and contents.
 */
public class ScrollPaneFigure extends ScrollPane {

	public ScrollPaneFigure() {
		super();
		setOpaque(false);
	}
}
