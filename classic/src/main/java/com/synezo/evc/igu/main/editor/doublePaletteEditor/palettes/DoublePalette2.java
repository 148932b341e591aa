package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Sets up the contents palette: its title, the buttons for the display
 * modes and a drop down for importing and exporting.
 */
public class DoublePalette2 {

	public final static String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.f";

	/**
	 * The paths are joined with File.separator, so the separator matches the platform the plugin
	 * runs on.
	 */
	private final static ImageDescriptor
		// Icons for swapping rendering mode in the Contents palette
		SCREENSHOTS_ICON = EVCPlugin
			.getImageDescriptor(new StringBuilder("icons") // $NON-NLS-1$
				.append(File.separator)
				.append("EvcPalette icons") // $NON-NLS-1$
				.append(File.separator)
				.append("screenshots.gif") // $NON-NLS-1$
				.toString()),
		SCREENSHOTS_SELECTED_ICON = EVCPlugin
			.getImageDescriptor(new StringBuilder("icons") // $NON-NLS-1$
				.append(File.separator)
				.append("EvcPalette icons") // $NON-NLS-1$
				.append(File.separator)
				.append("screenshots_selected.gif") // $NON-NLS-1$
				.toString()),
		SCREENS_LIST_ICON = EVCPlugin
			.getImageDescriptor(new StringBuilder("icons") // $NON-NLS-1$
				.append(File.separator)
				.append("EvcPalette icons") // $NON-NLS-1$
				.append(File.separator)
				.append("screens_list.png") // $NON-NLS-1$
				.toString()),
		SCREENS_LIST_SELECTED_ICON = EVCPlugin
			.getImageDescriptor(new StringBuilder("icons") // $NON-NLS-1$
				.append(File.separator)
				.append("EvcPalette icons") // $NON-NLS-1$
				.append(File.separator)
				.append("screens_list_selected.png") // $NON-NLS-1$
				.toString()),
		// And a drop down icon
		DROP_DOWN_ICON = EVCPlugin
			.getImageDescriptor(new StringBuilder("icons") // $NON-NLS-1$
				.append(File.separator)
				.append("EvcPalette icons") // $NON-NLS-1$
				.append(File.separator)
				.append("paletteDrop.gif") // $NON-NLS-1$
				.toString());
	/**
	 * Package-level accessors so that other classes in this package can choose between the plain
	 * and selected icons.
	 */
	static ImageDescriptor getScreensListSelectedIcon() {
		return SCREENS_LIST_SELECTED_ICON;
	}

	static ImageDescriptor getScreenshotsIcon() {
		return SCREENSHOTS_ICON;
	}

	static ImageDescriptor getScreensListIcon() {
		return SCREENS_LIST_ICON;
	}

	static ImageDescriptor getScreenshotsSelectedIcon() {
		return SCREENSHOTS_SELECTED_ICON;
	}

	private final ResourceBundle bundle = ResourceBundle.getBundle(
			"locale.MainWindow", SXDLocale.getCurrent());

	// The palette where the items are added
	DoublePalette palette;
	// The two toolbar items where buttons will be added
	ActionContributionItem namesOnlyItem, screenshotsItem;
	// The rendering mode of the items within this palette
	private PaletteKind displayMode = PaletteKind.LIST;

	/**
	 * 
	 * @param palette
	 *            The palette where the title and the items will be placed.
	 */
	public DoublePalette2(DoublePalette palette) {
		// Must be set before createItems, which adds the actions and the drop down to this
		// palette's toolbar.
		this.palette = palette;
		// Set the title and change displays
		palette.showHeader();
		palette.setTitle(ResourceBundle.getBundle("locale.MainWindow",
				SXDLocale.getCurrent()).getString("contents"));

		createItems();
	}

	private void createItems() {
		// Add the different display modes
		namesOnlyItem = palette.addAction(new ShowNamesOnlyAction(this));
		// An ActionContributionItem has no widget until it is placed on the toolbar, so setData
		// must follow addAction.
		namesOnlyItem.getWidget().setData("name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ContentsContributorsController.namesOnly");
		screenshotsItem = palette.addAction(new ShowScreenshotsAction(this));
		screenshotsItem.getWidget().setData("name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ContentsContributorsController.screenshotsButton");

		// Also add a drop down for importing/exporting the flow
		final ToolItem dropItem = new ToolItem(palette.getToolBar(), SWT.PUSH);
		// Created as a PUSH item, so any click on it reaches the ImportExportMenuListener as a
		// plain selection.
		dropItem.setImage(ResourceManager.getImage(DROP_DOWN_ICON));
		dropItem.setData("name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ContentsContributorsController.dropDown");
		dropItem.addSelectionListener(new ImportExportMenuListener(this,
				dropItem));
	}

	/**
	 * LIST until setDisplayMode changes it.
	 */
	public PaletteKind getDisplayMode() {
		return displayMode;
	}

	static ResourceBundle bundleOf(DoublePalette2 controller) {
		return controller.bundle;
	}

	static PaletteKind displayModeOf(DoublePalette2 controller) {
		return controller.displayMode;
	}

	/**
	 * Changes only the stored mode; nothing is refreshed or redrawn here.
	 */
	static void setDisplayMode(DoublePalette2 controller, PaletteKind mode) {
		controller.displayMode = mode;
	}

}
