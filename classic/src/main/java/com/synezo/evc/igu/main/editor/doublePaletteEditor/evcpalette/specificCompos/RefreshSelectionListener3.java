/*
 * Calls the screen component's showAlignTip on every plain selection of the widget it listens to.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * 
 * Shows the align tip whenever the selection changes.
 */
class RefreshSelectionListener3 implements SelectionListener {

	final ScreenCompo sc;
	
	RefreshSelectionListener3(ScreenCompo sc) {
		this.sc=sc;
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {

	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {

		// Default selection (widgetDefaultSelected) does nothing.
		sc.showAlignTip();
	}

}
