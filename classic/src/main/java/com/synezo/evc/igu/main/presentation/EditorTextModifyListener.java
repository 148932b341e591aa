/*
 * Switches editors when the switcher combo's text changes, by finding the list item whose text
 * matches and activating the editor type stored as that item's value.
 */
package com.synezo.evc.igu.main.presentation;

import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.pcombo.ListItem;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class EditorTextModifyListener implements ModifyListener {

    final EditorSwitcherPanel panel;

    EditorTextModifyListener(
	    EditorSwitcherPanel editorSwitcherPanel) {
	this.panel = editorSwitcherPanel;
    }

    @Override
    public void modifyText(ModifyEvent e) {
	// Changes that arrive while the panel reports a selection update are ignored, so they never
	// activate an editor.
	if (!EditorSwitcherPanel.isUpdatingSelection(
		panel)) {
	    final String itemText = EditorSwitcherPanel.getEditorCombo(panel)
	    						.getText2();
	    for (final ListItem listItem : EditorSwitcherPanel.getEditorCombo(
	    		panel).getItems()) {
		// Matching is exact and case-sensitive, and the first match wins; text that matches no
		// item does nothing.
		if (listItem.getText().equals(itemText)) {
		    EditorManager.activateEditor(
			    (EditorType) listItem.getValue());
		    EditorSwitcherPanel.doSelectEditor(panel,
			    (EditorType) listItem.getValue());
		    break;
		}
	    }
	}
    }
}
