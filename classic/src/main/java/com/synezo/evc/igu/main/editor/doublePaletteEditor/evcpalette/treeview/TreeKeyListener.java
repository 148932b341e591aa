package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Control;

// Al pulsar una tecla notifica al control una salida del raton
class TreeKeyListener implements KeyListener{

	/** clase propietaria */
	final TreeTooltip owner;
	
	/** control al que se notifica la salida del raton */
	private final Control control;

	TreeKeyListener(TreeTooltip owner, Control control){
		this.owner = owner;
		this.control = control;
	}
	
	/** @see KeyListener */
	public void keyReleased(KeyEvent evt) {
		
	}

	/** @see KeyListener */
	public void keyPressed(KeyEvent evt) {
		// Any key press fires MouseExit on the control, so its exit listeners hide the tip while
		// typing.
		this.control.notifyListeners(SWT.MouseExit, null);
	}
}
