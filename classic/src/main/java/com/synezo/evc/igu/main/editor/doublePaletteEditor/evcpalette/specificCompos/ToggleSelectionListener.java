/*
 * Each selection inverts the owner's centered flag and then fires an Operation change with null
 * old and new values, so every click fires.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ToggleSelectionListener implements SelectionListener {

    final TemplateCompo owner;

	ToggleSelectionListener(TemplateCompo templatecompo) {
        owner = templatecompo;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (!owner.centered) {
			owner.centered = true;
		} else {
			owner.centered = false;
		}

		owner.firePropertyChange("Operation", null, null);
	}

}
