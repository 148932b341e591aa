/*
 * Paints the footer of the owning TemplateDefault: a gradient band over the top third, a white
 * fill below it, the owner's icon in the bottom-right corner, its display name in bold near the
 * top-left, and a gray rule along the bottom edge.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;

class LabelPainter implements PaintListener {

	final TemplateDefault owner;

	/**
	 * LabelPainter main constructor.
	 *
	 * @param owner
	 * 			the {@link TemplateDefault} that is associated with this
	 * 			{@link PaintListener}
	 */
	LabelPainter(TemplateDefault owner) {
		this.owner = owner;
	}

	public void paintControl(PaintEvent e) {
		Rectangle rect = TemplateDefault.footerOf(owner).getBounds();
		e.gc.setForeground(GefResources.BUTTON_FACE);
		e.gc.setBackground(ColorConstants.white);
		e.gc.fillGradientRectangle(0, 0, rect.width, rect.height / 3, true);
		e.gc.setBackground(ColorConstants.white);
		// Integer division: a height of 50 gives a 16-pixel gradient and a 34-pixel fill starting
		// at 16.
		e.gc.fillRectangle(0, rect.height / 3, rect.width, rect.height - rect.height / 3);
		e.gc.setForeground(ColorConstants.black);
		// The bold font keeps the family of the gc's current font but sets 9 points and bold
		// style.
		Font boldFont = SWTResourceManager.getFont(e.gc.getFont()
				.getFontData()[0].getName(), 9, SWT.BOLD);
		e.gc.setFont(boldFont);
		// The icon sits 5 pixels in from the right and bottom edges: a 16×16 icon in a 200×50
		// footer is drawn at (179, 29).
		if (owner.getIcon() != null)
			e.gc.drawImage(owner.getIcon(),
					rect.width - (owner.getIcon().getImageData().width + 5),
					rect.height - (owner.getIcon().getImageData().height + 5));
		e.gc.drawText(owner.getDisplayName(), 10, 10, true);
		e.gc.setForeground(GefResources.GRAY_219);
		// The last pixel row, height - 1, holds the separator line.
		e.gc.drawLine(0, rect.height - 1, rect.width, rect.height - 1);
	}
}
