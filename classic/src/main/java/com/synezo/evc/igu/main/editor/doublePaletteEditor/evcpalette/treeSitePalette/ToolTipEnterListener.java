/*
 * When Enter is pressed, fires a "ToolTip" property change on the owning composite, from the
 * look's current tooltip to the text field's contents, which commits the edited text.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class ToolTipEnterListener implements KeyListener {


final AbstractSpecificPropertiesCompo owner;

ToolTipEnterListener(AbstractSpecificPropertiesCompo owner) {
	super();
	this.owner = owner;
}


@Override
public void keyPressed(KeyEvent event) {
	if (event.character == SWT.CR) {
		owner.firePropertyChange("ToolTip", AbstractSpecificPropertiesCompo.getLookOf(owner).getToolTip(), owner.tooltipText.getText());					
	}
	
}

@Override
public void keyReleased(KeyEvent event) {
	// do nothing 
}
}
