/*
 * Moves the owner's combo one entry back and shows that template in the viewer. It then stores the
 * template as the owner's selection and notifies the owner's Selection listeners.
 */
package com.synezo.util.widgets;

import com.synezo.evc.model.actions.Template;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

class PreviousTemplateListener implements SelectionListener {
		final TemplateNavigator owner;
		
		PreviousTemplateListener(TemplateNavigator owner) {
		    this.owner = owner;
		}
		public void widgetSelected(SelectionEvent e)
				{
			int index = TemplateNavigator.getCombo(owner).getSelectionIndex();
			// At index 0, or with no selection (-1), nothing changes, so navigation does not wrap
			// to the last entry.
			if( index > 0 ){
				index--;
				TemplateNavigator.getCombo(owner).select(index);
				Template template = owner.templates.get(TemplateNavigator.getCombo(owner).getSelectionIndex());
				TemplateNavigator.getViewer(owner).setContents(template);
				owner.selected = template;
				owner.notifyListeners(SWT.Selection, new Event());
			}

		}

		public void widgetDefaultSelected(SelectionEvent e) {
		
		}

}
