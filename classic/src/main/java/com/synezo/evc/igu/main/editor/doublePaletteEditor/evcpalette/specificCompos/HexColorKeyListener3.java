/*
 * Applies a six-digit hex color typed into the even-color text field of a PijamaCompo when Enter
 * is pressed, keeping the color button in step.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class HexColorKeyListener3 implements KeyListener
{
	final PijamaCompo owner;

	HexColorKeyListener3(PijamaCompo dumCompo)
	{
		owner = dumCompo;
	}
	
	public void keyPressed(KeyEvent e) {
		  String newHexColor = PijamaCompo.getEvenColorText(owner).getText();
		  
		  // The text must be exactly six hex digits with no prefix and must differ from the
		  // current color. For example, "FF8000" gives red 255, green 128 and blue 0.
		  if (e.character == SWT.CR &&
			  newHexColor.matches("[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]") &&
			  !newHexColor.equals(PijamaCompo.toHex(owner, PijamaCompo.getEvenColor(owner)))) {
				  
				  String r = newHexColor.substring(0,2);
				  String g = newHexColor.substring(2,4);
				  String b = newHexColor.substring(4,6);
				  
				  PijamaCompo.getEvenColor(owner).red = Integer.parseInt(r,16);
				  PijamaCompo.getEvenColor(owner).green = Integer.parseInt(g,16);
				  PijamaCompo.getEvenColor(owner).blue = Integer.parseInt(b,16);
				  PijamaCompo.setEvenNoBackground(owner,false);
				  // A typed color replaces any gradient and any transparency.
				  PijamaCompo.setEvenGradient(owner, null);
				  
				  PijamaCompo.getEvenColorButton(owner).setColor(PijamaCompo.getEvenColor(owner));
				  owner.firePropertyChange("Operation", null, null);
		  } else if(e.character == SWT.CR && !newHexColor.matches("[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]")) {
			  PijamaCompo.getEvenColorText(owner).setText(PijamaCompo.toHex(owner, PijamaCompo.getEvenColor(owner)));
		  }
	}

	public void keyReleased(KeyEvent e) {
	}	
}
