/*
 * On focus loss, reads the PijamaCompo's even-color text field as a six-digit hex RGB value. If it
 * differs from the current even color, the listener writes it into that color, clears the even
 * no-background flag, updates the color button and fires "Operation". Otherwise it may put the
 * current color back into the field.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class HexColorFocusListener3 implements FocusListener {

	final PijamaCompo pijamaCompo;

	HexColorFocusListener3(PijamaCompo that) {
		pijamaCompo = that;
	}

	@Override
	public void focusGained(FocusEvent arg0) {
		// Idle
	}

	@Override
	public void focusLost(FocusEvent arg0) {
		String aux = PijamaCompo.getEvenColorText(pijamaCompo).getText();
		if (aux.matches("[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]")
				&& !(aux.equals(PijamaCompo.toHex(pijamaCompo, PijamaCompo.getEvenColor(pijamaCompo))))) {
			// The value is split into two hex digits per channel, red first: "1A2B3C" gives red
			// 0x1A = 26, green 0x2B = 43 and blue 0x3C = 60.
			String grupoRojo = aux.substring(0, 2);
			String grupoVerde = aux.substring(2, 4);
			String grupoAzul = aux.substring(4, 6);
			PijamaCompo.getEvenColor(pijamaCompo).red = Integer.parseInt(grupoRojo, 16);
			PijamaCompo.getEvenColor(pijamaCompo).green = Integer.parseInt(grupoVerde, 16);
			PijamaCompo.getEvenColor(pijamaCompo).blue = Integer.parseInt(grupoAzul, 16);
			PijamaCompo.setEvenNoBackground(pijamaCompo, false);
			PijamaCompo.getEvenColorButton(pijamaCompo).setColor(PijamaCompo.getEvenColor(pijamaCompo));
			pijamaCompo.firePropertyChange("Operation", null, null);
		} else if (!aux.matches("[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]")
				&& !PijamaCompo.isEvenNoBackground(pijamaCompo)
				&& PijamaCompo.getEvenGradient(pijamaCompo) != null) {
			// Invalid input is replaced by the hex form of the current color only when the even
			// no-background flag is off and an even gradient exists; otherwise the typed text
			// stays.
			PijamaCompo.getEvenColorText(pijamaCompo).setText(
					PijamaCompo.toHex(pijamaCompo, PijamaCompo.getEvenColor(pijamaCompo)));
		}

	}
}
