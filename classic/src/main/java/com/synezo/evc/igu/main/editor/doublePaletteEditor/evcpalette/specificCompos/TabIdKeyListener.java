/*
 * When Return is pressed in the palette's value text, a name different from the stored template
 * name replaces it and fires an "Operation" property change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class TabIdKeyListener implements KeyListener {

	final TemplatePalette tabIdCompo;
	
	TabIdKeyListener(final TemplatePalette bCompo) {
		tabIdCompo = bCompo;
		
	}
	
	public void keyReleased(KeyEvent e) {
	}

	public void keyPressed(KeyEvent event) {
		// TemplatePalette's valueText and templateName fields are read directly, so they must be
		// visible in this package.
		String newId = tabIdCompo.valueText.getText();
		if (event.character=='\r') {
			if (!newId.equals(tabIdCompo.templateName)) {
				tabIdCompo.templateName=newId;
				tabIdCompo.firePropertyChange("Operation",null,null);
			}		
		}
	}

}
