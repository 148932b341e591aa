/*
 * Draws the owner's ball image at the origin, then writes the owner's step text over it in the
 * accent colour at (6, 1).
 */
package com.synezo.evc.igu.dialogs.steps;

import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class ImageTextPainter implements PaintListener {
    final WalkthroughStepDialog owner;

    ImageTextPainter(WalkthroughStepDialog owner) {
	this.owner = owner;
    }

    @Override
    public void paintControl(PaintEvent e) {
	e.gc.drawImage(WalkthroughStepDialog.getBallImage(this.owner), 0, 0);
	e.gc.setBackground(ThemeResources.colorHex21C0C0);
	e.gc.setForeground(ThemeResources.accentColor);
	// The true argument makes the text background transparent, so the ball image shows behind the
	// characters.
	e.gc.drawText(WalkthroughStepDialog.getStepText(this.owner), 6, 1, true);
    }
}
