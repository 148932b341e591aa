package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Listen to the enter key to commit the change made in the text field.
 *
 */
class EnterKeyCommitListener implements KeyListener {
	final TreeItemSpecificCompo tisc;
	EnterKeyCommitListener(TreeItemSpecificCompo tisc) {
		this.tisc = tisc;
	}

	@Override
	public void keyPressed(KeyEvent event) {

		String text = TreeItemSpecificCompo.getValueText(tisc).getText();
		
		// Check return
		if (event.character == 13) {	
			// Reached only for a carriage return, character 13. lastText must be non-null here
			// because equals is called on it.
			if (!TreeItemSpecificCompo.getNodeName(tisc).equals(text)) {
				TreeItemSpecificCompo.setNodeName(tisc, text);
				tisc.firePropertyChange("Operation", null, null);
			}
		}
		
	}

	@Override
	public void keyReleased(KeyEvent event) {
		
		

	}
}
