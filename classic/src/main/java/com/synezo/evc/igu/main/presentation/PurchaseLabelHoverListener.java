/*
 * Gives a purchase label a hover effect: entering switches it to a bold form of its current font,
 * and leaving sets back the font given at construction. Hover itself does nothing.
 */
package com.synezo.evc.igu.main.presentation;

import com.swtdesigner.ResourceManager;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Label;

class PurchaseLabelHoverListener implements MouseTrackListener {

	final PresentationPaneFolder owner;
	private final Label label;
	private final Font font;
	
	PurchaseLabelHoverListener(PresentationPaneFolder owner, Label label, Font font) {
		this.owner = owner;
		this.label = label;
		this.font = font;
	}

	public void mouseEnter(MouseEvent e) {
		label.setFont(ResourceManager.getBoldFont(label.getFont()));
	}

	public void mouseExit(MouseEvent e) {
		// Restores the constructor font rather than the pre-hover font, so any font change made
		// while hovering is overwritten.
		label.setFont(font);
	}

	public void mouseHover(MouseEvent e) {}
}
