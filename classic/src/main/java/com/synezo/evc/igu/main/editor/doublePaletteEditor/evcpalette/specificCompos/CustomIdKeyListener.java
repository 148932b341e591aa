package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Listener for the CustomID text field
 *
 */
class CustomIdKeyListener implements KeyListener {
	final ContainerCompo owner;

	CustomIdKeyListener(ContainerCompo owner) {
		this.owner = owner;
	}

	public void keyPressed(KeyEvent e) {
		
		String text = ContainerCompo.getTextWidget(owner).getText();

		// Only Enter commits the text; other keys just edit it.
		if (e.character == '\r') {
			
			//if the modifications have been done...
			if (!ContainerCompo.getPreviousText(owner).equals(text)) {
				
				//sets the new text as the previous text
				ContainerCompo.setPreviousText(owner, text);
				
				//if we are in a special look...
				if (owner.selectedLook != null) 					
					owner.firePropertyChange("CustomRowID", owner.getIdValue(), ContainerCompo.getTextWidget(owner).getText());					
				else					
					//IMPORTANT, the name has to match
					owner.firePropertyChange("CustomID", owner.getIdValue(), ContainerCompo.getTextWidget(owner).getText());
			}
			
		}
	}

	public void keyReleased(KeyEvent e) {
		
	}
}
