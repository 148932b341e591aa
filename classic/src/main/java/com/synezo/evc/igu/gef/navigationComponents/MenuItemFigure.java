/*
 * Menu item figure that mirrors its state into the model. Visibility is passed on to the menu
 * figure that MenuItemPart finds for the owner. The top-left corner of each new bounds is written
 * into the positioning style of the item's resolved look and feel. Preferred and minimum sizes are
 * read from that look and feel's dimension style, so NavigationSizer must have filled it in before
 * layout.
 */
package com.synezo.evc.igu.gef.navigationComponents;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.lookAndFeel.UnrotatedBorderedTextLookAndFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Figure that draws a menu item.
 * 
 */
class MenuItemFigure extends AttributeFormFigure {

	final MenuItemPart owner;

	MenuItemFigure(MenuItemPart owner, GraphicalLook look) {
		super(look);
		this.owner = owner;
	}


	@Override
	public void setVisible(boolean value) {
		super.setVisible(value);
		// Shows or hides the menu figure together with this item.
		MenuItemPart.getMenuFigureOf(owner).setVisible(value);
	}

	@Override
	public void setBounds(Rectangle rect) {
		super.setBounds(rect);
		rect = rect.getCopy();
		// The look and feel is resolved through the owner's viewer; only x and y are stored, and
		// width and height stay as the sizer set them.
		UnrotatedBorderedTextLookAndFeel menuItem = (UnrotatedBorderedTextLookAndFeel) (Object) GefHelpers.resolveLookNFeelInViewer(
					owner.getMenuItem(), owner.getViewer());
		menuItem.getPositioningStyle().setLeft(rect.x);
		menuItem.getPositioningStyle().setTop(rect.y);
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		UnrotatedBorderedTextLookAndFeel menuItem = (UnrotatedBorderedTextLookAndFeel) (Object) GefHelpers.resolveLookNFeelInViewer(
					owner.getMenuItem(), owner.getViewer());
		// Both hints are ignored, and the int casts truncate the stored width and height.
		return new Dimension(
				(int) menuItem.getDimensionStyle().getWidth(),
				(int) menuItem.getDimensionStyle().getHeight());
	}

	
	@Override
	public Dimension getMinimumSize(int i, int i1) {
		// Minimum equals preferred, so a layout cannot shrink the item below its computed size.
		UnrotatedBorderedTextLookAndFeel menuItem = (UnrotatedBorderedTextLookAndFeel) (Object) GefHelpers.resolveLookNFeelInViewer(
					owner.getMenuItem(), owner.getViewer());
		return new Dimension(
				(int) menuItem.getDimensionStyle().getWidth(),
				(int) menuItem.getDimensionStyle().getHeight());
	}

	@Override
	protected void applyTransparency(Graphics g) {
		g.setAlpha(GefHelpers.getEffectiveOpacity(getLookOwner()));
	}
}
