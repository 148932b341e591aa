/*
 * Menu check-box action that shows or hides one named palette and keeps its check mark in step
 * with it. The constructor finds the palette through the editor's palette manager, registers as
 * its visibility listener and copies its current visibility. run pushes the check state to the
 * palette, onShow and onHide pull palette changes back, and dispose unregisters.
 */
package com.synezo.evc.igu.main.editor.actions.menu.palette;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteVisibilityListener;

import org.eclipse.gef.Disposable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class PaletteToggleAction extends Action implements
		PaletteVisibilityListener, Disposable {
	
	String paletteName;
	BasePalette palette = null;

	public PaletteToggleAction(String paletteName, IEVCEditor editor){
        super("", IAction.AS_CHECK_BOX);
        this.paletteName = paletteName;
        if(palette==null){
			// getPalette must return a palette for this name, because the listener is added to it
			// right away.
			palette =  editor.getEditorComposite().getPaletteManager()
					.getPalette(paletteName);
			palette.addListener(this);
			this.setChecked((palette.isVisible2()));
        }      
	}
	
	@Override
	public void run() {
		// JFace flips a check-box action's state before calling run, so isChecked is the state the
		// user just chose.
		if(this.isChecked())
        	palette.show();
        else
        	palette.hide();
		
		GefUtilities.prototyperLogger.info(paletteName + " has been " + ((((isChecked())) ? "shown" : "hidden")));
	}

	@Override
	public void onShow() {
		setChecked(true);		
	}

	@Override
	public void onHide() {
		setChecked(false);
        // Hiding any of these five palettes also stores false under "showTutorial" in the plugin
        // preferences.
        if (paletteName.equals("WidgetsPalette") || paletteName.equals("ScreensPalette") || paletteName.equals("PropertiesPalette") || paletteName.equals("OutlinePalette") || paletteName.equals("EventsPalette"))
          EVCPlugin.getDefault().getPreferenceStore().setValue("showTutorial", false);
	}

	@Override
	public void dispose() {
		if (palette != null)
			palette.removeListener(this);
		palette = null;
	}
}
