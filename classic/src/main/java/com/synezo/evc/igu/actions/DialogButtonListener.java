/*
 * Repaints the full-screen toolbar shell's background on each event: it fills a new image with a
 * vertical gradient, draws one underlined hint chosen from the EditorManager state, and installs
 * that image as the shell's background. The previously installed image is kept in a field and
 * disposed once the new one replaces it.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.text.MessageFormat;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DialogButtonListener implements Listener {
	private Image previousImage;
	
	final FullScreenAction owner;
	
	DialogButtonListener(FullScreenAction owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleEvent(Event event) {
		// Any exception while painting is swallowed, so a failure before the new image is
		// installed leaves the previous background in place.
		try {
			Rectangle bounds = owner.toolbarShell.getClientArea();
			// Width is clamped to at least 1 because SWT cannot create a zero-width image; height
			// is used as is.
			Image img = new Image(Display.getDefault(), Math.max(1, bounds.width),
					bounds.height);
			GC gc = new GC(img);
			gc.setForeground(GefUtilities.greyDark);
			gc.setBackground(GefUtilities.charcoal);
			gc.fillGradientRectangle(bounds.x, bounds.y, bounds.width, bounds.height,
					true);
			if (GefUtilities.macPlatform) {
				owner.toolbarShell.setBackground(GefUtilities.charcoal);
			}
			
			String message = "";
			
			// firePageLoadEvents takes precedence over busy; the first and last messages insert a
			// shortcut label, a Mac-specific one on Mac and F5 or F11 elsewhere.
			if (EditorManager.firePageLoadEvents) {
				message = new MessageFormat(
						Messages2.getMessage("FullScreenAction.2")).format(new Object[] {
								GefUtilities.macPlatform ? "\u21E7\u2318P"
										: "F5" });
			} else if (EditorManager.busy) {
				message = Messages2.getMessage("FullScreenAction.3");
			} else {

				message = new MessageFormat(
						Messages2.getMessage("FullScreenAction.1")).format(new Object[] {
								GefUtilities.macPlatform ? "\u21E7\u2318F"
										: "F11" });
			}
			gc.setForeground(GefUtilities.textForeground);
			TextLayout layout = new TextLayout(Display.getDefault());
			layout.setFont(FullScreenAction.getButtonFont());
			layout.setText(message);

			TextStyle textStyle = new TextStyle();
			textStyle.underline = true;
			layout.setStyle(textStyle, 0, message.length());
			// The x offset depends on the language, "es" or any other, and on the same state order
			// as the message; every variant draws at y 12, and the non-Spanish busy text moves 20
			// pixels further right on Mac.
			if (owner.language.equals("es")) {

				if (EditorManager.firePageLoadEvents) {
					layout.draw(gc, 25, 12);
				} else if (EditorManager.busy) {
					layout.draw(gc, 85, 12);
				} else {
					layout.draw(gc, 10, 12);
				}
			} else {
				if (EditorManager.firePageLoadEvents) {
					layout.draw(gc, 48, 12);
				} else if (EditorManager.busy) {
					int additionalOffset = 108;
					if (GefUtilities.macPlatform) {
						additionalOffset += 20;
					}
					layout.draw(gc, additionalOffset, 12);
				} else {
					layout.draw(gc, 38, 12);

				}
			}

			layout.dispose();
			gc.dispose();

			owner.toolbarShell.setBackgroundImage(img);
			// The new image is installed before the old one is disposed, so the shell never holds
			// a disposed background.
			if (previousImage != null) {
				previousImage.dispose();
			}
			previousImage = img;
		} catch (Exception ettt) {
		}
	}
	
}
