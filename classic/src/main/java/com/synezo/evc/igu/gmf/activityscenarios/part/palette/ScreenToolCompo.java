/*
 * Builds the left toolbar of a screen palette with two buttons that switch the attached
 * ScreenPaletteViewer between a text list and an image grid, and keeps their icons in step with
 * the viewer's entry style. The active mode's button shows its enabled icon and the other button
 * shows its disabled icon. Icons and tool items are created in populateLeftToolbar, which must run
 * before refreshViewToolItems. setViewer must be called before any click or refresh, since both
 * dereference viewer. Separately, createModelForNewPageOperation wraps a NewPageOperation for the
 * project in an OperationCommand and hands it to Application.commandStack.
 */
package com.synezo.evc.igu.gmf.activityscenarios.part.palette;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteToolbarBase;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ViewMode;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.NewPageOperation;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ScreenToolCompo extends PaletteToolbarBase {

	protected boolean showNamesOnly = false;
	Label type;

	private ImageDescriptor imageList;
	private ImageDescriptor imageListDisabled;
	private ImageDescriptor imageGrid;
	private ImageDescriptor imageGridDisabled;

	private ToolItem listToolItem;
	private ToolItem gridToolItem;

	ScreenPaletteViewer viewer;

	public ScreenToolCompo(PComposite parent, EVCProjectModel eVCProjectModel) {
		super(parent, eVCProjectModel);
		// Stores the project model in the inherited projectModel field, which
		// createModelForNewPageOperation passes to NewPageOperation.
		projectModel = eVCProjectModel;
	}

	public void setViewer(ScreenPaletteViewer viewer) {
		this.viewer = viewer;
	}

	protected void createModelForNewPageOperation() {
		NewPageOperation operationComposite = new NewPageOperation(projectModel, null);
		OperationCommand command = new OperationCommand(operationComposite);
		Application.commandStack.a(command);
	}

	@Override
	protected void populateLeftToolbar(ToolBar toolBar) {
		// With the white contrast theme the enabled icons take the _normal_white suffix, for
		// example list_icon_normal_white.png, and otherwise _normal, for example
		// list_icon_normal.png; both themes share the same disabled icons.
		boolean isWhiteTheme = ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE;
		
		imageList = EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "list_icon"
				+ (isWhiteTheme ? "_normal_white" : "_normal") + ".png");
		imageListDisabled = EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "list_icon_disabled.png");

		imageGrid = EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "grid_icon" + (isWhiteTheme ? "_normal_white" : "_normal") + ".png");
		imageGridDisabled = EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "grid_icon_disabled.png");
		
		listToolItem = new ToolItem(toolBar, SWT.NONE);
		listToolItem.setImage(ResourceManager.getImage(
				imageList));

		// The grid button starts with its disabled icon and the list button with its enabled one,
		// so the initial icons assume list mode until refreshViewToolItems syncs them with the
		// viewer.
		gridToolItem = new ToolItem(toolBar, SWT.NONE);
		gridToolItem.setImage(ResourceManager.getImage(
				imageGridDisabled));

		listToolItem.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				// Clicking the mode that is already active leaves the icons and the style alone
				// but still refreshes the drawer.
				if (viewer.getEntryStyle() != ViewMode.LIST_TEXT) {
					listToolItem.setImage(ResourceManager.getImage(
							imageList));
					gridToolItem.setImage(ResourceManager.getImage(
							imageGridDisabled));
					viewer.setEntryStyle(ViewMode.LIST_TEXT);
				}
				viewer.refreshDrawer();
			}
		});

		gridToolItem.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				// Mirrors the list handler: only a change of mode swaps the icons, and the drawer
				// is refreshed on every click.
				if (viewer.getEntryStyle() != ViewMode.GRID_IMAGE) {
					listToolItem.setImage(ResourceManager.getImage(
							imageListDisabled));
					gridToolItem.setImage(ResourceManager.getImage(
							imageGrid));
					viewer.setEntryStyle(ViewMode.GRID_IMAGE);
				}
				viewer.refreshDrawer();
			}
		});
	}

	@Override
	protected void populateRightToolbar(ToolBar toolBar) {

	}

	public void refreshViewToolItems() {
		// Recomputes both icons from the viewer's current style, so the buttons follow a style
		// that was set some other way; a style that is neither LIST_TEXT nor GRID_IMAGE shows both
		// buttons disabled.
		listToolItem.setImage(ResourceManager.getImage(viewer.getEntryStyle() == ViewMode.LIST_TEXT ? imageList : imageListDisabled));
		gridToolItem.setImage(ResourceManager.getImage(viewer.getEntryStyle() == ViewMode.GRID_IMAGE? imageGrid : imageGridDisabled));
	}
}
