/*
 * Common base for EVC palette viewers. It loads the Parameters and MainWindow resource bundles for
 * the current locale once, at construction, and records how entries are displayed, starting in
 * list-with-text mode.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.widgets.Control;

public abstract class AbstractPaletteViewer extends EvcPaletteViewer {
	
	public static final int DEFAULT_COLUMNS = 4;
	public static final Object PALETTE_AUTO_DRAWER_TYPE = "Palette Auto Drawer";
	
	/**
	 * Protected so that subclasses can look up localized texts without loading the bundles again.
	 */
	protected ResourceBundle parametersBundle;
	protected ResourceBundle mainBundle;
	
	private ViewMode entryStyle = ViewMode.LIST_TEXT;
	
	public AbstractPaletteViewer(EVCProjectModel pProjectModel, BasePalette pBasePalette) {
		super(pProjectModel, pBasePalette);
		
		parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		mainBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		
	}
	
	public ViewMode getEntryStyle() {
		return entryStyle;
	}

	public void setEntryStyle(ViewMode entryStyle) {
		this.entryStyle = entryStyle;
	}

	/**
	 * Brings the viewer's control up to date after the palette was moved to another parent: its
	 * contents are redrawn and the drawer laid out again.
	 */
	public void attachControl(Control control) {
		// Acts only when the given control is this viewer's own live control; any other control,
		// or a null or disposed one, is ignored.
		if (control == getControl() && control != null && !control.isDisposed()) {
			updateView();
		}
	}
}
