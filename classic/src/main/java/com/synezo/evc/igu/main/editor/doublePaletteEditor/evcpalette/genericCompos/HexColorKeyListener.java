/*
 * Handles the Enter key in BackgroundCompo's hexadecimal color text. A valid six-digit code that
 * differs from the current color becomes the new plain background color, and an invalid code is
 * replaced with the current color's text. Any other key does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.BackgroundStyle.BackgroundProperties;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class HexColorKeyListener implements KeyListener
{
	final BackgroundCompo compo;
	
	HexColorKeyListener(BackgroundCompo compo)
	{
		this.compo = compo;
	}

	public void keyPressed(KeyEvent event)
	{
		String value = BackgroundCompo.getColorCodeText(compo).getText();
		// Each pair of digits becomes one component: "FF8000" gives red 255, green 128 and blue 0.
		// The code then passes false to noBackground and a null gradient, updates the selector,
		// and fires the property change.
		if (event.character == '\r' && value.matches("[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]") && !value.equals(BackgroundCompo.formatRgb(compo, BackgroundCompo.getColor(compo))))
		{
			String red = value.substring(0,2);
			String green = value.substring(2,4);
			String blue = value.substring(4,6);
			
			BackgroundCompo.getColor(compo).red = Integer.parseInt(red, 16);
			BackgroundCompo.getColor(compo).green = Integer.parseInt(green, 16);
			BackgroundCompo.getColor(compo).blue = Integer.parseInt(blue, 16);
			BackgroundCompo.noBackground(compo, false);
			BackgroundCompo.backgroundGradient(compo, (Gradient) null);
			
			BackgroundCompo.getColorSelector(compo).setColor(BackgroundCompo.getColor(compo));
			compo.firePropertyChange(BackgroundProperties.P_BACKGROUND_TYPE.getPropertyName(),null,null);
		}
		else
		{
			// Enter on text that is not exactly six hex digits, such as "12345", restores the
			// current color's text. A valid code equal to the current color changes nothing.
			if (event.character == '\r' && !value.matches("[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]"))
			{
				// ignore erroneous value
				BackgroundCompo.getColorCodeText(compo).setText(BackgroundCompo.formatRgb(compo, BackgroundCompo.getColor(compo)));
			}
		}
	}
	
	public void keyReleased(KeyEvent event) {}

}
