package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Listener que aplica el tamaño de fuente cuando sizeCombo pierde el foco
 */
class SizeFocusListener implements FocusListener{
	/**
	 * Referencia al control que contiene la logica de la aplicacion de Style's
	 */
	final LineStyleItem textCompo;
	/**
	 * Constructor
	 * @param textCompo 
	 */
	SizeFocusListener(LineStyleItem textCompo) {this.textCompo = textCompo;}
	/**
	 * Leaving the size field commits whatever was typed. Invalid or non-positive input keeps the
	 * old size.
	 */
	@Override public void focusLost(FocusEvent arg0) {
		textCompo.commitFontSize();
		
	}
	@Override public void focusGained(FocusEvent arg0) {}
	
}
