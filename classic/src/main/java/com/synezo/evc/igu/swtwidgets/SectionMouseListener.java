/*
 * Handles mouse events on a section's title composite. A press followed by a release selects the
 * section in its owner. Entering or leaving the composite sets the section's hovered flag and
 * redraws it, so the paint listener can restyle the title.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;

class SectionMouseListener implements MouseListener, MouseTrackListener {
	CollapsibleComposite section;
	private boolean pressed;
	final CollapsibleComposite ownerSection;

	public SectionMouseListener(CollapsibleComposite ownerSection, CollapsibleComposite ownerParent) {
		this.ownerSection = ownerSection;
		this.section = ownerParent;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {}

	@Override
	public void mouseDown(MouseEvent e) {
		pressed = true;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// The release selects only when a press was seen first, so a release without a matching
		// press here changes nothing.
		if (pressed) {
			section.getOwner().setSelectedItem(section);
		}
		pressed = false;
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		CollapsibleComposite.setHovered(section, true);
		section.getComposite().redraw();
	}

	@Override
	public void mouseExit(MouseEvent e) {
		CollapsibleComposite.setHovered(section, false);
		section.getComposite().redraw();
	}

	@Override
	public void mouseHover(MouseEvent e) {}

}
