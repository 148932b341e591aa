package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.scroll;

import org.eclipse.draw2d.ScrollPane;

/**
 * The scroll pane that holds the item figures of the category edit parts; the owning edit part
 * sets its scroll bar visibility and contents.
 */
public class ScrollPane2 extends ScrollPane {

	public ScrollPane2() {
		super();
		setOpaque(false);
	}
}
