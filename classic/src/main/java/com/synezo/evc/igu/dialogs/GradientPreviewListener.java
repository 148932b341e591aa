/*
 * Paints the gradient preview from the dialog's start and end colors, swapped when the reverse
 * option is selected. The gradient fills the preview's full size, or in double mode two mirrored
 * halves, with the direction flag taken from the vertical option.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

	class GradientPreviewListener implements Listener
	{

		final GradientDialog gradientDialog;

		GradientPreviewListener(final GradientDialog gradientDialog)
		{
			this.gradientDialog = gradientDialog;
		}

		public void handleEvent(final Event e) {
			Color startColor;
			Color endColor;
			if (gradientDialog.reverseColorsButton.getSelection())
			{
				startColor = gradientDialog.endColor;
				endColor = gradientDialog.startColor;
			}
			else
			{
				startColor = gradientDialog.startColor;
				endColor = gradientDialog.endColor;
			}
	        final GC gc = e.gc;
	        gc.setForeground(startColor);
	        gc.setBackground(endColor);
	        final Rectangle clientArea = new Rectangle(0,0, gradientDialog.previewComposite.getSize().x, gradientDialog.previewComposite.getSize().y);
	        // Double mode halves the area along the chosen axis: a 200 by 100 preview with
	        // horizontal selected gets a 100-wide first rectangle at x 0.
	        if (gradientDialog.doubleGradientButton.getSelection())
	        {
	        	if (gradientDialog.horizontalButton.getSelection())
	        		clientArea.width/=2;
	        	else
	        		clientArea.height/=2;
	        }
	        gc.fillGradientRectangle(clientArea.x, clientArea.y, clientArea.width, clientArea.height, gradientDialog.verticalButton.getSelection());

	        // The second half starts where the first ends (x 100 in that example) and swaps
	        // foreground and background, so the end color meets itself at the middle.
	        if (gradientDialog.doubleGradientButton.getSelection())
	        {
	        	if (gradientDialog.horizontalButton.getSelection())
	        		clientArea.x+=clientArea.width;
	        	else
	        		clientArea.y+=clientArea.height;
	        	gc.setForeground(endColor);
	        	gc.setBackground(startColor);

	        	gc.fillGradientRectangle(clientArea.x, clientArea.y, clientArea.width, clientArea.height, gradientDialog.verticalButton.getSelection());
	        }
	    }
	}
