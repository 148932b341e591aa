/*
 * Moves the owner's template combo one entry forward and shows the matching template in the
 * owner's viewer. It then records that template as selected and fires a Selection event on the
 * owner so its listeners see the change.
 */
package com.synezo.util.widgets;

import com.synezo.evc.model.actions.Template;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

class NextTemplateListener implements SelectionListener {
	final TemplateNavigator owner;
	
	NextTemplateListener(TemplateNavigator owner) {
	    this.owner = owner;
	}
	public void widgetSelected(SelectionEvent e)
	{
		int index = TemplateNavigator.getCombo(owner).getSelectionIndex();
		// On the last entry nothing happens, so navigation does not wrap: with 3 items and index
		// 2, the test 2 < 2 fails. With no selection the index is -1, so the first entry is
		// chosen.
		if( index < TemplateNavigator.getCombo(owner).getItems().length - 1 ){
			index++;
			TemplateNavigator.getCombo(owner).select(index);
			// The combo index is used directly as a position in templates, so both must hold the
			// same entries in the same order.
			Template template = owner.templates.get(TemplateNavigator.getCombo(owner).getSelectionIndex());
			TemplateNavigator.getViewer(owner).setContents(template);
			owner.selected = template;
			owner.notifyListeners(SWT.Selection, new Event());
		}
		
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	
	}
}
