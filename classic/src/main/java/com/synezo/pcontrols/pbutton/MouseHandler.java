/*
 * Drives a PButton from mouse clicks: a press takes focus and, for push buttons, shows the pushed
 * background; a release toggles a check, selects a radio, or notifies listeners and shows the
 * priority's released background.
 */
package com.synezo.pcontrols.pbutton;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class MouseHandler implements MouseListener {
	
	final PButton owner;

	MouseHandler(PButton p) {owner = p;}
	
	public void mouseDoubleClick(MouseEvent e) {}

	public void mouseDown(MouseEvent event) {
		owner.forceFocus();
		// Focus is taken even when clicks are disabled; nothing else happens then.
		if (!owner.clickEnabled) return;
		if (owner.getType().equals(ButtonType.PUSH))
			owner.setPushedStyle();
	}

	public void mouseUp(MouseEvent event) {
		// With clicks disabled, a release only restores the regular look.
		if (!owner.clickEnabled){
			owner.refreshStyle();
			return;
		}
		if (owner.getType().equals(ButtonType.CHECK))
			owner.selected(!owner.getSelection());
		else if (owner.getType().equals(ButtonType.RADIO))
			owner.setRadioSelection(true);
		else {
			owner.selected(true);
			if (owner.isDisposed()) return;
			// LINK priority gets no released background.
			if (owner.getPriority().equals(PriorityLevel.HIGH))
				owner.setInternalBackground(owner.getTheme().getHighPriorityReleasedBackground());
			else if (owner.getPriority().equals(PriorityLevel.MEDIUM))
				owner.setInternalBackground(owner.getTheme().getMediumPriorityReleasedBackground());
			else if (owner.getPriority().equals(PriorityLevel.LOW))
				owner.setInternalBackground(owner.getTheme().getLowPriorityReleasedBackground());
		}
	}
}
