/*
 * Copies a change made with the even-color button into the PijamaCompo that owns it, then asks
 * that owner to rebuild its operation.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.main.FillType;
import com.synezo.evc.model.lookAndFeel.EVCColor;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ColorTypeListener implements Listener
{
	final PijamaCompo owner;
	
	ColorTypeListener(PijamaCompo dumCompo)
	{
		owner = dumCompo;
	}
	
	public void handleEvent(Event e)
	{
		// Nothing happens unless the button reports a change. A COLOR fill copies the RGB values
		// and refreshes the hex text. A GRADIENT fill stores the gradient. A TRANSPARENT fill sets
		// no-background.
		if (PijamaCompo.getEvenColorButton(owner).isChanged()){
			if (PijamaCompo.getEvenColorButton(owner).getFillMode() == FillType.COLOR) {
				EVCColor color = PijamaCompo.getEvenColorButton(owner).getColor();
				if (color != null) {
					PijamaCompo.getEvenColor(owner).red = color.getRed();
					PijamaCompo.getEvenColor(owner).green = color.getGreen();
					PijamaCompo.getEvenColor(owner).blue = color.getBlue();
					PijamaCompo.getEvenColorText(owner).setText(PijamaCompo.toHex(owner, PijamaCompo.getEvenColor(owner)));
				}
				PijamaCompo.setEvenNoBackground(owner,false);
			} else if (PijamaCompo.getEvenColorButton(owner).getFillMode() == FillType.GRADIENT) {
				// A null gradient keeps the gradient already stored, but no-background is still
				// cleared.
				if (PijamaCompo.getEvenColorButton(owner).getGradient() != null) {
					PijamaCompo.setEvenGradient(owner, PijamaCompo.getEvenColorButton(owner).getGradient());
				}
				PijamaCompo.setEvenNoBackground(owner,false);
			} else if (PijamaCompo.getEvenColorButton(owner).getFillMode() == FillType.TRANSPARENT) {
				PijamaCompo.setEvenNoBackground(owner,true);
			}
			
			// The event fires once for any changed fill mode, passing null as both old and new
			// value.
			owner.firePropertyChange("Operation", null, null);
	  }
	}
}
