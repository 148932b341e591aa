/*
 * Menu check-box action that shows or hides one named palette in the user-interface editor's
 * double palette composite. It starts checked. Each run reads the check state, then pins or unpins
 * the palette to match, then saves that same state to the palette settings.
 */
package com.synezo.evc.igu.main.editor.actions.menu.palette;

import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteSettings;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class PaletteVisibilityAction extends Action{ 
	
	String paletteName;
	public PaletteVisibilityAction(String paletteName){
		super("",IAction.AS_CHECK_BOX );
		setChecked(true);
		this.paletteName=paletteName;
	}
	
	public void run(){
		// The cast expects the editor registered for USER_INTERFACE to be a LayoutEditor.
		LayoutEditor nav = (LayoutEditor)EditorManager.getEditor(EditorType.USER_INTERFACE);
		if(isChecked()) {
			nav.getDoublePaletteComposite().pinPalette(paletteName);
		} else {
			nav.getDoublePaletteComposite().unpinPalette(paletteName);
		}
		PaletteSettings.setPanelVisibility(paletteName, isChecked());
	}
}
