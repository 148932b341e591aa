/*
 * Applies the fill chosen on PijamaCompo's odd color button to the component's odd color state,
 * then fires an "Operation" property change. A solid color is copied into the odd color and its
 * hex text, a gradient is stored, and transparent sets the no-background flag.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.main.FillType;
import com.synezo.evc.model.lookAndFeel.EVCColor;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Listener for the different color modes selected in the oddColorButton of PijamaCompo
 */
class ColorModeListener implements Listener {

	final PijamaCompo colorCompo;
	
	ColorModeListener(final PijamaCompo bColorCompo) {
		colorCompo = bColorCompo;
	}
	
	public void handleEvent(Event event) {
		// Nothing happens unless the button has a selection. When it does, the event fires even if
		// the fill mode matches none of the three branches.
		if (PijamaCompo.getOddColorButton(colorCompo).hasSelection()) {
			if (PijamaCompo.getOddColorButton(colorCompo).getFillMode() == FillType.COLOR) {
				EVCColor bColor = PijamaCompo.getOddColorButton(colorCompo).getColor();
				// A null color leaves the stored odd color and hex text unchanged, but
				// no-background is still cleared.
				if (bColor!=null) {
					PijamaCompo.getOddColor(colorCompo).red=bColor.getRed();
					PijamaCompo.getOddColor(colorCompo).green=bColor.getGreen();
					PijamaCompo.getOddColor(colorCompo).blue=bColor.getBlue();	
					PijamaCompo.getOddColorText(colorCompo).setText(PijamaCompo.toHex(colorCompo, PijamaCompo.getOddColor(colorCompo)));
				}
				PijamaCompo.setOddNoBackground(colorCompo, false);
			} else 
				if (PijamaCompo.getOddColorButton(colorCompo).getFillMode() == FillType.GRADIENT) {
					if (PijamaCompo.getOddColorButton(colorCompo).getGradient() != null) {
						PijamaCompo.setOddGradient(colorCompo, PijamaCompo.getOddColorButton(colorCompo).getGradient());
						}
					PijamaCompo.setOddNoBackground(colorCompo, false);
				} else if (PijamaCompo.getOddColorButton(colorCompo).getFillMode() == FillType.TRANSPARENT) { 
					PijamaCompo.setOddNoBackground(colorCompo, true);
				}
			colorCompo.firePropertyChange("Operation",null,null);
		}
		
	}

}
