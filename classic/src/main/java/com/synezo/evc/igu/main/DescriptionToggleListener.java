/*
 * Enables the include-comments preference editor only while the watched checkbox is cleared.
 * Selecting the checkbox disables that editor inside the page's comments composite, and clearing
 * it enables the editor again.
 */
package com.synezo.evc.igu.main;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;

class DescriptionToggleListener implements SelectionListener{
	
	final GeneralPreferencePage owner;
	
	private final BooleanFieldEditor editor;
	private final Group group;
	
	DescriptionToggleListener(GeneralPreferencePage owner,
			BooleanFieldEditor editor, Group group) {
		this.owner = owner;
		this.editor = editor;
		this.group = group;
	}

	public void widgetSelected(SelectionEvent e) {
		// The boolean editor's description control is the checkbox button itself, so its selection
		// state drives the toggle.
		Button excelIncCommentButton = (Button)editor.getDescriptionControl(group);
		if (excelIncCommentButton.getSelection()){
			GeneralPreferencePage.getIncludeCommentsEditor(owner).setEnabled(false, GeneralPreferencePage.getCommentsComposite(owner));
		}
		else{
			GeneralPreferencePage.getIncludeCommentsEditor(owner).setEnabled(true, GeneralPreferencePage.getCommentsComposite(owner));
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
