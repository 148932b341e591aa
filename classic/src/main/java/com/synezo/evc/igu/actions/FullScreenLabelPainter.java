/*
 * Paints the background of the owner's toolbar shell. On each event it fills a new image, sized to
 * the shell's client area, with a gray gradient. It then draws an underlined message, chosen by
 * whether the runtime is active, at an x offset that depends on the owner's language and that
 * state. The image becomes the shell's background, and any exception during painting is swallowed.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FullScreenLabelPainter implements Listener 
{
	final FullScreenAction owner;
	private Image previousImage;
	FullScreenLabelPainter(FullScreenAction owner)
	{
		this.owner = owner;
	}
	public void handleEvent(Event event) 
	{
		try
		{
			Rectangle rect = owner.toolbarShell.getClientArea();
			// Each side is clamped to at least 1 because SWT cannot create a zero-sized image,
			// which an empty client area would otherwise request.
			Image image = new Image(Display.getDefault(),
					Math.max(1, rect.width), Math.max(1, rect.height));
			GC gc = new GC(image);
			gc.setForeground(GefResources.GRAY_150);
			gc.setBackground(GefResources.GRAY_92);
			gc.fillGradientRectangle(rect.x, rect.y, rect.width, rect.height, true);
			String message = "";
			if(!EditPartUtilities.isRuntimeActive())
			{
				message = Messages2.getMessage("FullScreenAction.1");
			}
			else
			{
				message = Messages2.getMessage("FullScreenAction.2");
			}
			gc.setForeground(GefResources.WHITE);

			TextLayout text = new TextLayout(Display.getDefault());
			text.setFont(FullScreenAction.getButtonFont());
			text.setText(message);
			TextStyle underline = new TextStyle();
			underline.underline = true;
			text.setStyle(underline, 0, message.length());
			// The x coo depends on the language so that the message fits
			if(owner.language.equals("es"))
			{
				if(!EditPartUtilities.isRuntimeActive())
					text.draw(gc, 10, 12);
				else
					text.draw(gc, 25, 12);
			}
			else
			{
				if(!EditPartUtilities.isRuntimeActive())
					text.draw(gc, 38, 12);
				else
					text.draw(gc, 48, 12);
			}
			// The layout and GC are released here, but the image is kept because the shell now
			// displays it.
			text.dispose();
			gc.dispose();
			owner.toolbarShell.setBackgroundImage(image);
			// The old background is disposed only after the new one is installed, so the shell is
			// not left pointing at a disposed image.
			if(previousImage != null)
			{
				previousImage.dispose();
			}
			previousImage = image;
		}
		catch(Exception e)
		{
			// Painting errors are ignored.
		}
	}

}
