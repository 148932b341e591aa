package com.synezo.evc.igu.gef.form.figures.abstracts;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.interfaces.IconRenderable;
import com.synezo.evc.igu.icons.IconType;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Image;

/**
 * This is a wrapper to the LookFigure generalUtilities class to allow for some
 * extra specific functions for the resource editor with the use of icons that
 * appear at the top left corner of the figure. To add or remove an icon use
 * the showIcon and hideIcon functions.
 * 
 */
public class LookFigure extends com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LookFigure implements IconRenderable {

	/**
	 * One flag per IconType, indexed by the enum ordinal.
	 */
	protected boolean[] iconsActive = new boolean[IconType.values().length];
	protected GraphicalLook look;

	public LookFigure(GraphicalLook look) {
		super(look);
		this.look = look;
		resetIcons();
	}

	@Override
	protected void paintBorder(Graphics graphics) {
		super.paintBorder(graphics);
		// Active icons are drawn in enum order from the top-left corner, side by side; two icons
		// 16 and 20 wide occupy x 0–16 and 16–36.
		int x = 0, y = 0;
		for (IconType iconT : IconType.values()) {// loop through all icons,
													// draw the ones marked
													// active.
			if (iconsActive[iconT.ordinal()]) {
				Image i = iconT.getIcon();
				graphics.drawImage(i, x, y);
				x += i.getBounds().width;
			}
		}
	}

	/**
	 * Sets the icons as inactive.
	 */
	public void resetIcons() {
		for (int i = 0; i < iconsActive.length; i++) {
			iconsActive[i] = false;
		}
	}

	/**
	 * Changes the status of the icon so that it is no longer painted.
	 * 
	 * @param type
	 *            type of the icon to hide
	 */
	public void hideIcon(IconType type) {
		iconsActive[type.ordinal()] = false;
	}

	/**
	 * Changes the status of the icon so that it is painted.
	 * 
	 * @param type
	 *            type of the icon to show
	 */
	public void showIcon(IconType type) {
		iconsActive[type.ordinal()] = true;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Hints are ignored; the size comes only from the effective look-and-feel's dimension
		// style.
		LookNFeel look = EditPartUtilities.getEffectiveLookAndFeel(this.look);
		return new Dimension((int) look.getDimensionStyle().getWidth(), (int) look.getDimensionStyle().getHeight());
	}

}
