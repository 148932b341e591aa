/*
 * Switches the layout editor between design and navigation-map modes when the owning tab combo's
 * mode selection changes. Index 0 means DESIGN; any other index, including -1 for no selection,
 * means NAVIGATION_MAP.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.main.editor.LayoutEditor;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ModeComboListener implements ModifyListener {
	final PaletteTabCombo owner;
	ModeComboListener(PaletteTabCombo combo){
		owner = combo;
	}
	@Override
	public void modifyText(ModifyEvent e) {
		PaletteType type = owner.modeCombo.getSelectionIndex() == 0 ? PaletteType.DESIGN : PaletteType.NAVIGATION_MAP;
		LayoutEditor layoutEditor = PaletteTabCombo.getLayoutEditor(owner);
		layoutEditor.setPaletteType(type);
	}
}
