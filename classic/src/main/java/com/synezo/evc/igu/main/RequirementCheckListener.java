/*
 * Keeps a preferences page's map of field selections in step with one checkbox: each selection
 * stores the box's state under this listener's key, and a default selection is ignored.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

class RequirementCheckListener implements SelectionListener {
		RequirementCheckListener(RequirementsPreferencePage requirementspreferencepage, String key, Button checkbox) {
			this.page = requirementspreferencepage;
			this.key = key;
			this.checkbox = checkbox;
		}

		public void widgetDefaultSelected(SelectionEvent arg0) {
				
		}

		@Override
		public void widgetSelected(SelectionEvent arg0) {
			// getSelection is read after the click, so the stored value is the box's new state;
			// each further click overwrites the same key.
			RequirementsPreferencePage.getFieldSelections(page).put(key, checkbox.getSelection());
		}

		private final String key;
		private final Button checkbox;
		final RequirementsPreferencePage page;
		
	}
