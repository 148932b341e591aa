/*
 * Lets the user pick one end of a gradient. Each instance is bound to either the start or the end
 * color and to the swatch label that shows it. The chosen color is written back into the dialog's
 * field and the swatch and preview are repainted. In one-color mode the luminosity scale is also
 * reset and reapplied.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.Messages2;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

	class GradientColorSelectionListener implements SelectionListener
	{
		boolean isStartColor;
		Label swatchLabel;
		final GradientDialog gradientDialog;
		
		public GradientColorSelectionListener(final GradientDialog gradientDialog, final boolean isStartColor, final Label swatchLabel)
		{
			this.gradientDialog = gradientDialog;
			this.isStartColor = isStartColor;
			this.swatchLabel = swatchLabel;
		}
		
		public void widgetDefaultSelected(final SelectionEvent e) {
		}

		public void widgetSelected(final SelectionEvent e) {
			final Shell dialogShell =  gradientDialog.getShell();
			// open the selector
			final Shell aux = new Shell(dialogShell);
			// The color dialog is parented by a temporary child shell placed at 700,250. That
			// shell is disposed at the end whether or not a color was chosen.
			aux.setLocation(700, 250);
	        final ColorDialog colorDialog = new ColorDialog(aux);
	        colorDialog.setText(Messages2.getMessage("CreateGradientDialog.2"));
	        Color actualColor = gradientDialog.startColor;
	        if (!isStartColor)
	        	actualColor = gradientDialog.endColor;
	        // The chooser starts on the color this listener edits.
	        colorDialog.setRGB(actualColor.getRGB());
	        final RGB brandNewRGBValue = colorDialog.open();
	        if (brandNewRGBValue != null)
	        {
	        	final Color newColor = SWTResourceManager.a(colorDialog.getRGB());
	        	if (newColor != null)
	        	{
	        		if (isStartColor)
	        			gradientDialog.startColor = newColor;
	        		else
	        			gradientDialog.endColor = newColor;
	        		swatchLabel.setBackground(newColor);
	        		swatchLabel.redraw();
	        		
	        		if (gradientDialog.oneColorButton.getSelection())
	        		{
	        			final float[] color = GradientDialog.rgbToHsl(newColor.getRed(), newColor.getGreen(), newColor.getBlue());
	        			// The second component from rgbToHsl picks an extreme: above 0.5 sets the
	        			// scale to 100, otherwise 0, so 0.7 gives 100 and 0.5 gives 0;
	        			// applyLuminosity then runs with that value.
	        			if (color[1]>0.5)
	        				gradientDialog.luminosityScale.setSelection(100);
	        			else
	        				gradientDialog.luminosityScale.setSelection(0);
	        			gradientDialog.applyLuminosity(gradientDialog.luminosityScale.getSelection());
	        		}
	        		gradientDialog.previewComposite.redraw();
		        }
	        }
	        aux.dispose();
		}
	}
