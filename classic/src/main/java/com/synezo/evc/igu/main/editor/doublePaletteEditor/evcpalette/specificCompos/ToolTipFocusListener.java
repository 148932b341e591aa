/*
 * When the tooltip text field loses focus, fires a ToolTip change. The old value is the item
 * group's current tooltip and the new value is the field's text.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class ToolTipFocusListener implements FocusListener {

    final ContainerCompo owner;

	ToolTipFocusListener(ContainerCompo containercompo) {
        owner = containercompo;
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		owner.firePropertyChange("ToolTip", ContainerCompo.getItemGroup3(owner).getToolTip(), ContainerCompo.getTooltipText(owner).getText());

	}

}
