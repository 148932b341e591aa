/*
 * Selection listener that makes its tree component choose images again on a plain selection; a
 * default selection does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ReloadListener implements SelectionListener {
	final TreeCompo owner;
	ReloadListener(TreeCompo f) {
		owner = f;
	}
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		owner.chooseImages();
	}
}
