package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;

/**
 * Header of one tab of a tabbed box. It shows the tab's user id, is drawn light while its tab is
 * the active one and grey otherwise, and shows the hand cursor while the pointer is over it.
 */
public class HoverTarget extends Label {

	/** Space left and right of the text. */
	private static final int TEXT_PADDING = 10;

	public HoverTarget() {
		super();
		setBorder(new LineBorder(ColorConstants.gray));
		addMouseMotionListener(new CursorHintListener(this, this));
		deselect();
	}

	public void setUserId(String userId) {
		setText(userId == null ? "" : userId);
	}

	/**
	 * The width the tab needs for its text with the padding on both sides.
	 */
	public int getTabWidth() {
		return getTextSize().width + 2 * TEXT_PADDING;
	}

	public void select() {
		setBackgroundColor(ColorConstants.white);
		setForegroundColor(ColorConstants.black);
	}

	public void deselect() {
		setBackgroundColor(ColorConstants.lightGray);
		setForegroundColor(ColorConstants.darkGray);
	}
}
