/*
 * Ties one control's lifetime to another widget: when the widget this listener is registered on is
 * disposed, the control given at construction is disposed as well.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Control;

class DisposeControlListener implements DisposeListener {
	final BasePalette owner;

	private final Control control;

	DisposeControlListener(BasePalette owner, Control control) {
		this.owner = owner;
		this.control = control;
	}

	public void widgetDisposed(DisposeEvent e) {
		control.dispose();				
	}
}
