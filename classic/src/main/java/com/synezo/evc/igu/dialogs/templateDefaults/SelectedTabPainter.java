/*
 * Paints the header of the owning TemplateDefault in one of three states, read through
 * TemplateDefault's static accessors, with expanded taking precedence over highlighted. Expanded
 * shows an orange-gold-orange vertical gradient with white text, highlighted shows a
 * gold-white-gold gradient with a gold border and black text, and any other state is plain white
 * with black text. The display name is drawn last, at x=25 when the owner is attached and x=10
 * otherwise.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

class SelectedTabPainter implements PaintListener {

	final TemplateDefault owner;

	/**
	 * SelectedTabPainter main constructor.
	 *
	 * @param owner
	 * 			the {@link TemplateDefault} that is associated with this
	 * 			{@link PaintListener}
	 */
	SelectedTabPainter(TemplateDefault owner) {
		this.owner = owner;
	}

	public void paintControl(PaintEvent e) {
		Rectangle rect = TemplateDefault.headerOf(owner).getBounds();
		if (TemplateDefault.isExpandedOf(owner)) {
			e.gc.setBackground(GefResources.ORANGE);
			e.gc.setForeground(GefResources.GOLD);
			// Swapping the background and foreground colors between the two halves makes the
			// gradient run out to one color and back again; a height of 24 gives two 12-pixel
			// bands starting at 0 and 12.
			e.gc.fillGradientRectangle(0, 0, rect.width, rect.height / 2, true);
			e.gc.setBackground(GefResources.GOLD);
			e.gc.setForeground(GefResources.ORANGE);
			e.gc.fillGradientRectangle(0, rect.height / 2, rect.width,
					rect.height / 2, true);
			e.gc.setForeground(ColorConstants.white);
		} else if (TemplateDefault.isHighlightedOf(owner)) {
			e.gc.setBackground(GefResources.GOLD);
			e.gc.setForeground(ColorConstants.white);
			e.gc.fillGradientRectangle(0, 0, rect.width, rect.height / 2, true);
			e.gc.setBackground(ColorConstants.white);
			e.gc.setForeground(GefResources.GOLD);
			e.gc.fillGradientRectangle(0, rect.height / 2, rect.width,
					rect.height / 2, true);
			e.gc.setForeground(GefResources.GOLD);
			// Subtracting 1 from width and height keeps the one-pixel border inside the control's
			// bounds.
			e.gc.drawRectangle(0, 0, rect.width - 1, rect.height - 1);
			e.gc.setForeground(ColorConstants.black);
		} else {
			e.gc.setBackground(ColorConstants.white);
			e.gc.fillRectangle(0, 0, rect.width, rect.height);
			e.gc.setForeground(ColorConstants.black);
		}
		if (owner.attached)
			e.gc.drawText(owner.getDisplayName(), 25, 5, true);
		else e.gc.drawText(owner.getDisplayName(), 10, 5, true);
	}
}
