/*
 * Drives a drop-down menu on a toolbar item that offers import and export for whichever palette
 * item the owner has selected. The constructor builds the menu and its two items once. Each time
 * the item is pressed, widgetSelected reads the selected palette ID, relabels both items from the
 * Operations bundle, looks up the matching import and export actions in the workbench File menu,
 * stores them in fields, and opens the menu under the tool item.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

class ImportExportMenuListener extends SelectionAdapter {
	/**
	 * Created once in the constructor and reused; each selection only relabels and repositions it
	 * instead of building a new menu.
	 */
	private Menu menu;
	/**
	 * Resolved once per listener with the locale current at construction, so a later locale change
	 * does not reach these labels.
	 */
	ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations",
			SXDLocale.getCurrent());
	MenuItem importItem;
	MenuItem exportItem;
	/**
	 * Refreshed each time the menu opens; null when the selected palette ID matches none of the
	 * three known IDs.
	 */
	IAction importAction;
	IAction exportAction;
	final DoublePalette2 owner;
	public ImportExportMenuListener(DoublePalette2 owner, ToolItem item) {
		this.owner = owner;
		menu = new Menu(item.getParent().getShell());
		createMenuItems();
	}

	/**
	 * The items get only an image and a name key here; their text stays empty until widgetSelected
	 * sets it for the selected palette. Both item listeners receive this listener, which holds the
	 * current actions.
	 */
	public void createMenuItems () {
		importItem = new MenuItem(menu, SWT.NONE); 
		importItem.setImage(ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("icons" + File.separator
						+ "Actions images" + File.separator
						+ "arrow-bottom-right.png")));
		importItem.setData(
				"name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ContentsContributorsController.buttonImport");
		importItem.addSelectionListener(new RunnableSelectionAdapter(this));
		exportItem = new MenuItem(menu, SWT.NONE);
		exportItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "arrow-top-right.png")));
		exportItem.setData("name","com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.ContentsContributorsController.buttonExport");
		exportItem.addSelectionListener(new ExportMenuItemListener(this));
	}
	public void widgetSelected(SelectionEvent event) {
		// ARROW is a press on the drop-down arrow and NONE a press on the item body, so both open
		// the same menu.
		if (event.detail == SWT.ARROW || event.detail == SWT.NONE) {
			importItem.setText(getImportLabel(getPaletteId()));
			exportItem.setText(getExportLabel(getPaletteId()));
			importAction = findImportAction(getPaletteId());
			exportAction = findExportAction(getPaletteId());
			ToolItem item = (ToolItem) event.widget;
			Rectangle rect = item.getBounds();
			// Bounds are relative to the toolbar, so they are converted to display coordinates; an
			// item at (40, 2) with height 22 in a toolbar at display (100, 200) puts the menu at
			// (140, 224), just below the item.
			Point pt = new Point (rect.x, rect.y);
			pt = item.getParent().toDisplay (pt);
			menu.setLocation (pt.x, pt.y + rect.height);
			menu.setVisible (true);
		}
	}
	private String getPaletteId () {
		// Read on each call, so the menu always reflects the palette item selected when it opens.
		return owner.palette.getSelectedItem().getID();
	}
	private IAction findExportAction(String id) {
		// Looks the action up under file/export in the workbench window's main menu, so the
		// drop-down runs the action held by the File menu's contribution item.
		WorkbenchWindow winWS = (WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		MenuManager mnManager = winWS.getMenuManager();
		if(id.equals("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.v")) {
			return ((ActionContributionItem)mnManager.findUsingPath("file/export/com.synezo.evc.igu.actions.exportScreen")).getAction();
		}
		else if(id.equals("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.w")) {
			return ((ActionContributionItem)mnManager.findUsingPath("file/export/com.synezo.evc.igu.actions.exportTemplate")).getAction();
		}
		else if(id.equals("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.o")) {
			return ((ActionContributionItem)mnManager.findUsingPath("file/export/com.synezo.evc.igu.actions.exportCustomComponent")).getAction();
		}
		return null;
	}
	/**
	 * Mirrors findExportAction using the file/import paths; the three IDs map to the screen,
	 * template and custom component import actions, and any other ID yields null.
	 */
	private IAction findImportAction(String id) {
		WorkbenchWindow winWS = (WorkbenchWindow) PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		MenuManager mnManager = winWS.getMenuManager();
		if(id.equals("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.v")) {
			return ((ActionContributionItem)mnManager.findUsingPath("file/import/com.synezo.evc.igu.actions.importScreen")).getAction();
		}
		else if(id.equals("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.w")) {
			return ((ActionContributionItem)mnManager.findUsingPath("file/import/com.synezo.evc.igu.actions.importTemplate")).getAction();
		}
		else if(id.equals("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.o")) {
			return ((ActionContributionItem)mnManager.findUsingPath("file/import/com.synezo.evc.igu.actions.importCustomComponent")).getAction();
		}
		return null;
	}
	/**
	 * An unknown ID gives an empty label, matching the null action returned for it.
	 */
	private String getImportLabel (String id) {
		if(id.equals("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.v")) {
			return bundle.getString("importPage");
		}
		else if(id.equals("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.w")) {
			return bundle.getString("importTemplate");
		}
		else if(id.equals("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.o")) {
			return  bundle.getString("importComponent");
		}
		return "";
	}
	/**
	 * Same ID-to-key mapping as getImportLabel, using the export keys.
	 */
	private String getExportLabel (String id) {
		if(id.equals("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.v")) {
			return bundle.getString("exportPage");
		}
		else if(id.equals("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.w")) {
			return bundle.getString("exportTemplate");
		}
		else if(id.equals("com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.o")) {
			return  bundle.getString("exportComponent");
		}
		return "";
	}
}
