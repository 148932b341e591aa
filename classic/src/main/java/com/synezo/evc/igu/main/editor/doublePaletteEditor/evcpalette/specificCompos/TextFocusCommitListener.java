/*
 * Commits the value text as the tree item's node name when the text loses focus, firing an
 * Operation property change only when the text differs from the stored name.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Commits the text field value when the field loses focus.
 * 
 */
class TextFocusCommitListener implements FocusListener {

	final TreeItemSpecificCompo tisc;
	TextFocusCommitListener(TreeItemSpecificCompo tisc) {
		this.tisc=tisc;
	}
	
	@Override
	public void focusGained(FocusEvent arg0) {
	}

	@Override
	public void focusLost(FocusEvent arg0) {

		String text = TreeItemSpecificCompo.getValueText(tisc).getText();
		// Comparing first keeps a focus change with no edits from firing any change.
		if (!text.equals(TreeItemSpecificCompo.getNodeName(tisc))) {
			TreeItemSpecificCompo.setNodeName(tisc, text);
			tisc.firePropertyChange("Operation", null, null);
		}
	
	}

}
