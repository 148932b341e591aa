/*
 * Modify listener that passes each real text change to the manager's commitValue. It keeps the
 * last text seen so that repeated events with the same text do not commit.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.EVCStyledText;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextChangeListener implements ModifyListener {
    private String lastText;
    final DirectEditManagerBase manager;

    TextChangeListener(DirectEditManagerBase manager) {
        this.manager = manager;
        lastText = manager.getText3();
    }

    public void modifyText(ModifyEvent modifyEvent) {
	// The event source is cast to EVCStyledText, so the listener relies on being attached to that
	// control type.
	String text = ((EVCStyledText) modifyEvent.getSource()).getText();
	// lastText starts from the manager's text. If that is null, it falls back to originalValue,
	// which must then be a String.
	if(lastText == null)
	    lastText = (String)manager.originalValue;
	   // Example: with last "ab" and new "abc", commitValue("abc") is called. With the same text,
	   // lastText is only stored again.
	   if(!lastText.equals(text)) {
	        lastText = ((EVCStyledText) modifyEvent.getSource()).getText();

            manager.commitValue( lastText);

	    }else
                lastText = ((EVCStyledText) modifyEvent.getSource()).getText();
		
    }
}
