/*
 * On a normal selection, asks the owning TemplateCompo to show its align tip; default selection
 * does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RefreshSelectionListener implements SelectionListener {

    final TemplateCompo owner;

	RefreshSelectionListener(TemplateCompo templatecompo) {
        owner = templatecompo;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.showAlignTip();
	}

}
