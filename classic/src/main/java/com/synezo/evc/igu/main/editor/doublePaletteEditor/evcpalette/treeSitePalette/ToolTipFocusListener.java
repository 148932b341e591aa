/*
 * When the tooltip field loses focus, fires the same "ToolTip" change as the Enter key, with the
 * look's current tooltip as the old value and the field's text as the new one.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class ToolTipFocusListener implements FocusListener {
final AbstractSpecificPropertiesCompo owner;

ToolTipFocusListener(AbstractSpecificPropertiesCompo owner) {
	super();
	this.owner = owner;
}

@Override
public void focusGained(FocusEvent event) {
	// do nothing 
}

@Override
public void focusLost(FocusEvent event) {
	owner.firePropertyChange("ToolTip", AbstractSpecificPropertiesCompo.getLookOf(owner).getToolTip(), owner.tooltipText.getText());
	
}
}
