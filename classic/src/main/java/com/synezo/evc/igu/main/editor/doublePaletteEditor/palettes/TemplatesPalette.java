/*
 * Shows the project's templates in a viewer created through createViewer with a
 * PlainPaletteEditor. The viewer sits in a PaletteToolbar that tracks it as its current palette.
 * It is locked and filled by updateView at creation, updated again on show and refresh, and has
 * its drawer refreshed whenever the tab is selected. Its entry style serves as the view mode, and
 * setting it also makes the toolbar update its images.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.TemplateDesigner.operations.NewTemplateOperation;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EvcPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteToolbar;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PlainPaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.MessageBundle;
import com.synezo.pcontrols.PComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.widgets.Control;

/**
 * Templates Palette
 * 
 */
public class TemplatesPalette extends BasePalette implements ViewModeHolder {
	public static final String TEMPLATES_PALETTE_ID = "TemplatesPalette"; //$NON-NLS-1$

	/**
	 * Fully qualified because the viewer class has the same simple name as this class.
	 */
	com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.TemplatesPalette templatesView;
	private PaletteToolbar templatesPanel;

	@Override
	protected Control createPaletteControl(PComposite parent) {
		templatesPanel = new PaletteToolbar(parent, getEditor().getEVCProjectModel());
		PlainPaletteEditor palette = new PlainPaletteEditor(this.getEditor().getEditDomain());
		// A PlainPaletteEditor creates the templates viewer.
		templatesView = (com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.TemplatesPalette) this
				.createViewer(templatesPanel, palette);
		templatesView.setLocked(true);
		templatesView.updateView();
		// The toolbar is given the viewer it acts on.
		templatesPanel.setCurrentPalette(templatesView);
		return templatesPanel;
	}
	
	@Override
	public List<EditPartViewer> getViewers() {
		List<EditPartViewer> result =  super.getViewers();
		result.add(templatesView);
		return result;
	}
	
	@Override
	public List<EditPartViewer> getActiveViewers() {
		List<EditPartViewer> viewers = new ArrayList<EditPartViewer>();
		// Reported as active only while its control is visible, so the returned list may be empty.
		if(templatesView.getControl().isVisible()){
			viewers.add(templatesView);
		}
		return viewers;
	}

	@Override
	public String getID() {
		return TEMPLATES_PALETTE_ID;
	}

	@Override
	public String getTabText() {
		return MessageBundle.getMessage("templates"); //$NON-NLS-1$
	}

	@Override
	public String getTabTooltip() {
		return MessageBundle.getMessage("templatesTooltip"); //$NON-NLS-1$
	}
	
	@Override
	public void refresh(String docType) {
		// Null before createPaletteControl. The docType argument is not used.
		if (templatesView != null) {
			templatesView.updateView();
		}
	}
	
	@Override
	protected void handleTabSelected() {
		refreshTemplates();
		super.handleTabSelected();
	}
	
	@Override
	public EvcPaletteViewer getEvcPalette() {
		return templatesView;
	}
	
	public void refreshTemplates() {
		getEvcPalette().refreshDrawer();
	}
	
	protected boolean isListMode() {
			if(templatesView != null) {
				// Every entry style other than GRID_IMAGE counts as list mode, and so does the
				// case where no viewer exists yet.
				if(templatesView.getEntryStyle() == ViewMode.GRID_IMAGE)
					return false;
				else
					return true;
			}
		return true;
	}

	@Override
	public void show() {
		super.show();
		// Passes a null docType, which refresh ignores.
		refresh(null);
	}

	@Override
	public ViewMode getViewMode() {
		return templatesView.getEntryStyle();
	}

	@Override
	public void setViewMode(ViewMode viewMode) {
		templatesView.setEntryStyle(viewMode);
		// The toolbar images are updated after the style change so they match the new mode.
		templatesPanel.updateImages();
	}

	/**
	 * Creates a new template in the palette's project through the shared command stack, as the
	 * templates toolbar does.
	 */
	static void newTemplate(TemplatesPalette palette) {
		// The operation is wrapped in a command and executed on the application-wide command stack
		// rather than the editor's own.
		NewTemplateOperation operation = new NewTemplateOperation(palette.getEditor().getEVCProjectModel());
		Application.commandStack.execute(new CreationOperationCommand(operation));
	}
}
