/*
 * Closes every open project. run discards unsaved layout editors without saving, closes all
 * editors on the active page and clears the shared command stack. It then closes each project in
 * the registry, removes it from its own manager, and trims the project suffix from the window
 * title. getDirtyParts2 gathers dirty parts across all workbench windows, and the part listeners
 * enable the action when an editor opens and disable it when one closes.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.siteXmlDef.Igu.model.projects.ItemRegistry;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.CloseAllSavedAction;
import org.eclipse.ui.internal.WorkbenchPage;

/**
 * Closes a project.
 */
public class CloseProjectAction extends CloseAllSavedAction {

	/**
	 * Window whose shell title is trimmed after closing; projectManager supplies the projects to
	 * close.
	 */
	IWorkbenchWindow window;
	ItemRegistry projectManager;

	/** Create the action. */
	public CloseProjectAction(IWorkbenchWindow window, ItemRegistry pm) {
		super(window);
		this.window = window;
		projectManager = pm;

		// Label and tooltip both come from the closeProject key of the locale.Operations bundle
		// for the current locale; a missing bundle or key throws from the constructor.
		ResourceBundle resources = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		setText(resources.getString("closeProject"));
		setToolTipText(resources.getString("closeProject"));
	}

	public void run() {
		if (getWorkbenchWindow() == null) {
			// action has been disposed
			return;
		}
		IWorkbenchPage page = getActivePage();
		if (page != null) {
			// Only LayoutEditor entries matter here; the first pass only finds out whether any of
			// them is actually dirty.
			List dirty = getDirtyParts2();

			boolean isDirty = false;
			Iterator it = dirty.iterator();

			// First of all, we have to see if there are any dirty.
			while (it.hasNext()) {
				Object o = it.next();
				if (o instanceof LayoutEditor) {
					if (((LayoutEditor)o).isDirty()) isDirty = true;
				}
			}

			// If so, clear the dirty state of every layout editor and its command stack
			if (isDirty) {
				// Each layout editor is marked clean and its command stack set clean before
				// closeEditor is called with false, which closes it without saving.
				Iterator it2 = dirty.iterator();
				while (it2.hasNext()) {
					Object o = it2.next();
					if (o instanceof LayoutEditor) {
						((LayoutEditor)o).setDirty(false);
						com.synezo.evc.igu.gef.editDomain.EditorCommandStack es = (com.synezo.evc.igu.gef.editDomain.EditorCommandStack)
							((LayoutEditor)o).getEditDomain().getCommandStack();
						es.setClean(true);
						((LayoutEditor)o).getSite().getPage().closeEditor((LayoutEditor)o, false);
					}
				}
			}

			// Remaining editors are closed without saving, whether or not any layout editor was
			// dirty.
			page.closeAllEditors(false);

			// The command stack is set to null only when a page was active.
			Application.commandStack = null;
		}
		// We close the project
		Enumeration e = projectManager.getItemElements();
		while (e.hasMoreElements()) {
			ProjectModel projectRepModel = (ProjectModel)e.nextElement();

			// And we close the workspace which contains the project.
			projectRepModel.closeProject();
			// Each project closes its own workspace first and is then removed from the manager
			// returned by getPm.
			projectRepModel.getPm().removeProject(projectRepModel);

		}
		String titleWindow = window.getShell().getText();
		// The title is cut at the first " -" only when it appears after the first character, so
		// "App - Project" becomes "App".
		if (titleWindow.indexOf(" -") > 0)
			titleWindow = titleWindow.substring(0, titleWindow.indexOf(" -"));
		window.getShell().setText(titleWindow);
		// Requests garbage collection after the project models have been released.
		System.gc();

	}

	/**
	 * Collects dirty parts that need saving on close from every page of every window. Editors that
	 * share an editor input are kept once, by the first one found, while every other saveable part
	 * is added. Each page is cast to WorkbenchPage to reach getDirtyParts.
	 */
	public ArrayList<ISaveablePart> getDirtyParts2() {
		ArrayList result = new ArrayList();
		ArrayList parts = new ArrayList();
		IWorkbenchWindow windows[] = PlatformUI.getWorkbench().getWorkbenchWindows();

		// Loop on workbench windows and workbook pages.
		for (int i = 0; i < windows.length; i++) {
			IWorkbenchPage pages[] = windows[i].getPages();
			for (int j = 0; j < pages.length; j++) {
				WorkbenchPage page = (WorkbenchPage)pages[j];
				ISaveablePart ps[] = page.getDirtyParts();
				for (int k = 0; k < ps.length; k++) {
					ISaveablePart part = ps[k];
					if (!part.isSaveOnCloseNeeded())
						continue;

					if (part instanceof IEditorPart) {
						IEditorPart p = (IEditorPart)part;
						if (!parts.contains(p.getEditorInput())) {
							result.add(p);
							parts.add(p.getEditorInput());
						}
					} else {
						result.add(part);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Opening any editor enables the action.
	 */
	public void partOpened(IWorkbenchPart part) {
		if (part instanceof IEditorPart) {
			setEnabled(true);
		}
	}

	/**
	 * Closing any editor disables the action, even if other editors are still open.
	 */
	public void partClosed(IWorkbenchPart part) {
		if (part instanceof IEditorPart) {
			setEnabled(false);
		}
	}
}
