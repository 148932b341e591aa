/*
 * Lets a component expose and replace its current ViewMode.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

public interface ViewModeHolder {
	public ViewMode getViewMode();
	
	public void setViewMode(ViewMode viewMode);
}
