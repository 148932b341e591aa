/*
 * Reacts to a change in the owner's combo selection. It looks up the template at the same index,
 * shows it in the viewer, stores it as selected and fires a Selection event on the owner.
 */
package com.synezo.util.widgets;

import com.synezo.evc.model.actions.Template;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

class TemplateSelectionListener implements SelectionListener {
	final TemplateNavigator owner;

	TemplateSelectionListener(TemplateNavigator owner) {
	    this.owner = owner;
	}
	public void widgetSelected(SelectionEvent e)
	{
		// The combo index is used directly as a position in templates, so the combo and the list
		// must keep the same order and length.
		Template template = owner.templates.get(TemplateNavigator.getCombo(owner).getSelectionIndex());
		TemplateNavigator.getViewer(owner).setContents(template);
		owner.selected = template;
		owner.notifyListeners(SWT.Selection, new Event());
	}

	public void widgetDefaultSelected(SelectionEvent e) {

	}
}
