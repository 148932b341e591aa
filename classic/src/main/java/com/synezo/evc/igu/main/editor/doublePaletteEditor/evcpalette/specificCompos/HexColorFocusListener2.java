/*
 * On focus loss, valid hex text is written to PijamaCompo's odd color, pushed to its color button
 * and announced with "Operation". Invalid text may be reset from the stored color.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class HexColorFocusListener2 implements FocusListener {

	final PijamaCompo colorCompo;
	
	HexColorFocusListener2(final PijamaCompo bcolorCompo) {
		colorCompo = bcolorCompo;
	}
	
	public void focusGained(FocusEvent e) {

	}

	public void focusLost(FocusEvent e) {
		String newValue = PijamaCompo.getOddColorText(colorCompo).getText();

		// The regex must match the whole text, so only exactly six hex digits pass. Text equal to
		// the current color's hex form fires no event.
		if (newValue.matches("[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]") && !//$NON-NLS-1$
				newValue.equals(PijamaCompo.toHex(colorCompo,PijamaCompo.getOddColor(colorCompo)))) {
			// Each pair of digits is one channel. For example, "FF8000" gives red 255, green 128
			// and blue 0.
			String redValue = newValue.substring(0,2);
			String greenValue = newValue.substring(2,4);
			String blueValue = newValue.substring(4,6);
			PijamaCompo.getOddColor(colorCompo).red=Integer.parseInt(redValue,16);
			PijamaCompo.getOddColor(colorCompo).green=Integer.parseInt(greenValue,16);
			PijamaCompo.getOddColor(colorCompo).blue=Integer.parseInt(blueValue,16);
			PijamaCompo.setOddNoBackground(colorCompo, false);
			PijamaCompo.getOddColorButton(colorCompo).setColor(PijamaCompo.getOddColor(colorCompo));
			colorCompo.firePropertyChange("Operation", null, null);
		} else
			if (!newValue.matches("[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]") && //$NON-NLS-1$
					!PijamaCompo.isOddNoBackground(colorCompo) && PijamaCompo.getOddGradient(colorCompo)!=null) {
				// Invalid text is replaced only when a background is set and a gradient is stored.
				// Otherwise it stays as typed.
				PijamaCompo.getOddColorText(colorCompo).setText(PijamaCompo.toHex(colorCompo, PijamaCompo.getOddColor(colorCompo)));
			} 
	 }

	}
