/*
 * Adapts the palette editor for the events dialog. It has no left toolbar and no folder selection,
 * it marks page creations as select-only, and it puts a title above the toolbar. It also keeps the
 * outline and grid viewers' selections in step. refreshView reads the viewer that drives the
 * current display mode and turns its selection into Screen models. It then either clears the other
 * viewer or fires a selection property change on each screen, before the parent refresh runs.
 */
package com.synezo.evc.igu.dialogs.events.evcPalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.CreateTeamworkUnitOperation;
import com.synezo.evc.operations.actions.NewPageOperation;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Action palette for the events dialog.
 */
public class EventActionPalette extends PaletteEditor {

	protected final String className = "com.synezo.evc.igu.dialogs.events.evcPalette.j";

	/**
	 * Initializes this editor part.
	 *
	 * @param parent parent UI element
	 * @param rootDoc model data for the elements in the palette
	 */
	public EventActionPalette(PComposite parent, EVCProjectModel rootDoc) {
		super(parent, rootDoc);
	}

	@Override
	protected AbstractFolder getSelectedFolder() {
		// The palette has no folder selection, so no folder is ever returned.
		return null;
	}

	@Override
	protected void executeCreation (CreateTeamworkUnitOperation operation){
		((NewPageOperation)operation).setSelectOnly(true);
		super.executeCreation(operation);
	}

	@Override
	public void setToolsEnabled(boolean enabled) {
		// intentionally does nothing
	}

	@Override
	protected boolean hasLeftToolbar(){
		return false;
	}

	@Override
	protected void populateRightToolbar(ToolBar toolBar) {

		// Fills the right toolbar through the left-toolbar population, then disposes addFolderItem
		// so that item does not remain in this palette.
		super.populateLeftToolbar(toolBar);
		addFolderItem.dispose();
	}

	@Override
	protected void populateToolbarCompo(PComposite composite) {
		// The title label is created before the parent adds its own controls, so it comes first in
		// the composite's layout.
		PLabel title = new PLabel(composite);
		title.setText(Messages2.getMessage("EventActionToolCompo.0"));
		title.setLayoutData(new GridData(SWT.FILL, SWT.END, true, true));
		title.setFont(ThemeResources.openSansRegular10);

		super.populateToolbarCompo(composite);
	}

	@Override
	protected void setThemeStyles() {
		super.setThemeStyles();
		// Set after the parent call so the parent's styling does not replace this background.
		this.background = ThemeResources.colorHexB2B2B4;
	}

	@Override
	public void refreshView() {

		// Outside LIST_TEXT mode the outline viewer is the source of the selection and the grid
		// follows it; in LIST_TEXT mode the roles swap.
		if (this.getDisplayMode() != ViewMode.LIST_TEXT) {
			List<Screen> selected = new ArrayList<Screen>();
			for (Object obj : this.outlineViewer.getSelectedEditParts()) {
				if (obj instanceof FolderEditPart) {
					// The cast assumes each selected folder part wraps a Screen; any other model
					// type throws ClassCastException.
					selected.add((Screen) ((FolderEditPart) obj).getAbstractModel());
				}
			}
			if (selected.isEmpty()) {
				this.gridViewer.deselectAll();
			} else {
				for (Screen sel : selected) {
					// Both the old and new values are null, so listeners receive only the property
					// name.
					sel.firePropertyChange("p_select_event_graph_aware", null, null);
				}
			}
		}else{
			List<Screen> selected = new ArrayList<Screen>();
			for (Object obj : this.gridViewer.getSelectedEditParts()) {
				if (obj instanceof EventPaletteEntryPart) {
					selected.add((Screen) ((EventPaletteEntryPart)obj).getCanvas());
				}
			}
			if (selected.isEmpty()) {
				this.outlineViewer.deselectAll();
			} else {
				for (Screen sel : selected) {
					sel.firePropertyChange("p_select_event_graph_aware", null, null);
				}
			}
		}
		super.refreshView();
	}
}
