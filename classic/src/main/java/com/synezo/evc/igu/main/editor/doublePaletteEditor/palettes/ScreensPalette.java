/*
 * Presents the project's screens in a PaletteEditor that switches between a grid viewer and a list
 * viewer, both created by one GridPaletteEditor on the editor's edit domain. The display mode held
 * by screensView decides which card is shown, whether tools start enabled, which viewer counts as
 * active and whether refresh updates the grid. Selecting the tab refreshes the view before the
 * base handling runs.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.GridPaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenPaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.MessageBundle;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderPaletteViewer;
import com.synezo.pcontrols.PComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.widgets.Control;

/**
 * Screens Palette
 * 
 */
public class ScreensPalette extends BasePalette implements ViewModeHolder {
	public static final String SCREENS_PALETTE_ID = "ScreensPalette"; //$NON-NLS-1$

	/**
	 * Grid viewer of the screens, locked at creation. refresh updates it only in GRID_IMAGE mode.
	 */
	private ScreenPaletteEditor gridView;
	private FolderPaletteViewer listView;
	
	public PaletteEditor screensView;

	@Override
	protected Control createPaletteControl(PComposite parent) {
		screensView = new PaletteEditor(parent, getEditor().getEVCProjectModel());
		
		GridPaletteEditor palette = new GridPaletteEditor(this.getEditor().getEditDomain());
		gridView = (ScreenPaletteEditor) palette.createGridPalette(screensView, this.getEditor().getEditDomain(), this.getEditor().getEVCProjectModel());
		gridView.setLocked(true);
		// The list viewer is given the grid viewer's edit domain, so both work in the same domain.
		listView = (FolderPaletteViewer)palette.createOutlinePalette(screensView, gridView.getEditDomain(), this.getEditor().getEVCProjectModel());

		// The card of the display mode in effect at creation is shown.
		screensView.getListContent().showComposite(screensView.getDisplayMode().toString());
		screensView.setViewers(gridView, listView);
			
		// Tools start enabled only in LIST_TEXT mode; for example, they start disabled in
		// GRID_IMAGE mode.
		screensView.setToolsEnabled(screensView.getDisplayMode() == ViewMode.LIST_TEXT);

		return screensView;
	}
	
	@Override
	protected void handleTabSelected() {
		refreshContent();
		super.handleTabSelected();
	}
	
	@Override
	public void refresh(String docType) {
		// Does nothing before the control exists, after it is disposed, or in any mode other than
		// GRID_IMAGE. The docType argument is not used.
		if (screensView != null && (!screensView.isDisposed())
				&& screensView.getDisplayMode() == ViewMode.GRID_IMAGE) {
			gridView.updateView();
		}
	}
	
	public void refreshContent() {
		screensView.refreshView();
	}
	
	@Override
	public List<EditPartViewer> getViewers() {
		List<EditPartViewer> result =  super.getViewers();
		// Both viewers are reported whatever the mode; getActiveViewers narrows the list to one.
		result.add(gridView);
		result.add(listView);
		return result;
	}

	@Override
	public List<EditPartViewer> getActiveViewers() {
		List<EditPartViewer> viewers = new ArrayList<EditPartViewer>();
		// Every mode other than GRID_IMAGE counts the list viewer as the active one.
		if (screensView.getDisplayMode() == ViewMode.GRID_IMAGE) {
			viewers.add(gridView);
		} else {
			viewers.add(listView);
		}
		return viewers;
	}

	@Override
	public String getID() {
		return SCREENS_PALETTE_ID;
	}

	@Override
	public String getTabText() {
		return MessageBundle.getMessage("actions"); //$NON-NLS-1$
	}

	@Override
	public String getTabTooltip() {
		return MessageBundle.getMessage("screensTabTooltip"); //$NON-NLS-1$
	}

	@Override
	public ViewMode getViewMode() {
		return screensView.getDisplayMode();
	}

	@Override
	public void setViewMode(ViewMode viewMode) {
		screensView.setDisplayMode(viewMode);
	}
}
