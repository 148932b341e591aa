/*
 * When Return is pressed in PijamaCompo's odd color hex text, six hex digits that differ from the
 * stored color replace its red, green and blue values. This also clears no-background and the odd
 * gradient, updates the color button and fires "Operation". Any other text is reset to the stored
 * color's hex form.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.gradient.Gradient;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * KeyListener for the hex value of the color, oddColorText in PijamaCompo
 * Reacts when the user finishes typing the value and accept the change pressing Return
 *
 */

class HexColorKeyListener2 implements KeyListener {
	
	final PijamaCompo gradientCompo;
	
	HexColorKeyListener2(final PijamaCompo bgradientCompo) {
		gradientCompo = bgradientCompo;
	}
	
	public void keyPressed(KeyEvent event) {
		// The text is read on every key press, but only a '\r' character leads to any change.
		String newValue = PijamaCompo.getOddColorText(gradientCompo).getText();

		if (event.character == '\r' && newValue.matches("[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]") && !//$NON-NLS-1$
				newValue.equals(PijamaCompo.toHex(gradientCompo,PijamaCompo.getOddColor(gradientCompo)))) {
			// Each channel uses two hex digits. For example, "00FF7F" gives red 0, green 255 and
			// blue 127.
			String redValue = newValue.substring(0,2);
			String greenValue = newValue.substring(2,4);
			String blueValue = newValue.substring(4,6);
			PijamaCompo.getOddColor(gradientCompo).red=Integer.parseInt(redValue,16);
			PijamaCompo.getOddColor(gradientCompo).green=Integer.parseInt(greenValue,16);
			PijamaCompo.getOddColor(gradientCompo).blue=Integer.parseInt(blueValue,16);
			PijamaCompo.setOddNoBackground(gradientCompo, false);
			// A committed hex value also drops any stored odd gradient, so the odd state holds
			// only the solid color.
			PijamaCompo.setOddGradient(gradientCompo,(Gradient) null);
			PijamaCompo.getOddColorButton(gradientCompo).setColor(PijamaCompo.getOddColor(gradientCompo));
			gradientCompo.firePropertyChange("Operation", null, null);
		} else
			if (event.character=='\r' && !newValue.matches("[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]")) { //$NON-NLS-1$
				PijamaCompo.getOddColorText(gradientCompo).setText(PijamaCompo.toHex(gradientCompo, PijamaCompo.getOddColor(gradientCompo)));
			} 
	}

	public void keyReleased(KeyEvent e) {
	}

}
