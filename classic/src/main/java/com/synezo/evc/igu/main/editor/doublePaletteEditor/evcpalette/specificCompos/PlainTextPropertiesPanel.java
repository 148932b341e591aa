/*
 * Reuses the rich text properties panel, but with no footer controls.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.pcontrols.PComposite;

/**
 * Rich text properties panel without extra controls.
 * 
 */
public class PlainTextPropertiesPanel extends RichTextPropertiesPanel {

	public PlainTextPropertiesPanel(PComposite parent) {
		super(parent);	
	}
	
	/**
	 * Empty, so createLayout ends after the auto fit row.
	 */
	@Override
	protected void createFooter() {
	}
	
}
