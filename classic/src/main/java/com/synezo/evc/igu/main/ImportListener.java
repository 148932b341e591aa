package com.synezo.evc.igu.main;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.application.IActionBarConfigurer;

import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.projects.EVCProjectModel;

/**
 * Action bar advisor that the project opener, the recover action and the import of project parts
 * report to: it binds the window's menus and tool bars to an opened project and keeps the recent
 * files list of the application's action contribution manager.
 */
public class ImportListener extends WidgetLibraryPanel {

	public ImportListener(IActionBarConfigurer configurer) {
		super(configurer);
	}

	/**
	 * Binds the window's menus and tool bars to a project opened in the layout editor
	 * @param project Opened project
	 * @param editor Layout editor showing the project
	 */
	public void bindProject(EVCProjectModel project, LayoutEditor editor) {
		Application.actionContributionManager.onProjectOpened(project);
	}

	/**
	 * Puts a project file at the top of the recent files
	 * @param path Path of the project file
	 */
	public void addRecentFile(String path) {
		Application.actionContributionManager.addRecentFile(path, null);
	}

	/**
	 * Removes a project file from the recent files
	 * @param path Path of the project file
	 */
	public void removeFromRecentFiles(String path) {
		Application.actionContributionManager.removeRecentFile(path);
	}

	/**
	 * @return Menu of the recent files
	 */
	public MenuManager getRecentFilesMenu() {
		return Application.actionContributionManager.getRecentFilesMenu();
	}

	/**
	 * @return Configurer of the window's action bars, whose status line is the window's
	 */
	public IActionBarConfigurer getWindow() {
		return getActionBarConfigurer();
	}
}
