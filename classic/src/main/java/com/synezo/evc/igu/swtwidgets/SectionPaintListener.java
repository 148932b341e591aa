/*
 * Paints a section's title composite from its state. An expanded section is filled with the
 * owner's normal color. A collapsed one gets the theme background, plus a bottom separator line
 * unless it is the last child of its parent, with text colored by hover state. The name is then
 * drawn, indented further for child sections.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

import com.synezo.pcontrols.theme.ThemeResources;

class SectionPaintListener implements PaintListener {
	final CollapsibleComposite section;

	SectionPaintListener(CollapsibleComposite ownerSection) {
		this.section = ownerSection;
	}

	@Override
	public void paintControl(PaintEvent event) {
		Rectangle size = section.composite.getBounds();

		/* draw the basis of the foreground representation */
		if (CollapsibleComposite.isExpandedOf(section)) {
			event.gc.setBackground(section.owner.getNormalColor());
			event.gc.fillRectangle(0, 0, size.width, size.height);
			event.gc.setForeground(ThemeResources.colorBackground);
		} else {
			// Position among the parent's children decides the separator: with three children,
			// positions 0 and 1 get the line, position 2 does not.
			if (section.indexOf(section.composite, section.composite.getParent().getChildren()) < section.composite.getParent().getChildren().length - 1) {
				// not the last child => draw a separator line at the bottom
				event.gc.setForeground(ThemeResources.colorHexE7E7E7);
				event.gc.drawLine(0, size.height - 1, size.width, size.height - 1);
				event.gc.setBackground(ThemeResources.colorBackground);
				event.gc.fillRectangle(0, 0, size.width, size.height - 1);
			} else {
				event.gc.setBackground(ThemeResources.colorBackground);
				event.gc.fillRectangle(0, 0, size.width, size.height);
			}
			if (CollapsibleComposite.isHovered(section)) {
				event.gc.setForeground(section.owner.getSelectedColor());
			} else {
				event.gc.setForeground(ThemeResources.colorHex484D50);
			}
		}
		/* draw the label */
		if (section.hasParent()) {
			// Child sections start their text at x 25 and top-level ones at x 12, both at y 7,
			// drawn with a transparent background.
			event.gc.drawText(section.getName(), 25, 7, true);
		} else {
			event.gc.drawText(section.getName(), 12, 7, true);
		}
	}

}
