/*
 * Shares or unshares a user widget library, depending on its current shared flag. When the chosen
 * path returns a non-negative result code, it announces a library modification to the application
 * widgets manager. Sharing gives the library a fresh random UUID, renames its resource folder to
 * follow that id and repoints the current project's entry. It then fires a replace event and
 * commits through the shared-library commit action. Unsharing hands the work to the remove action.
 */
package com.synezo.evc.igu.actions.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.usernote.shared.CommitSharedLibraryAction;
import com.synezo.usernote.shared.RemoveSharedLibraryAction;

import java.io.File;

import org.eclipse.jface.action.Action;

/**
 * Marks the specified widget library as a shared one (not the specific widget).
 */
public class ShareWidgetLibraryAction extends Action {

	UserWidgetLibrary library;
	public static String actionId = "com.synezo.evc.igu.actions.ShareWidgetLibraryAction";

	public ShareWidgetLibraryAction(UserWidgetLibrary library) {
		setText(Messages2.getMessage("ShareWidgetLibraryAction.0")); //$NON-NLS-1$
		setId(actionId);

		this.library = library;
	}

	@Override
	public void run() {
		// A negative code from either path counts as failure and suppresses the modify event; -2
		// is produced here by a failed folder rename.
		int result = -1;

		if (!library.isShared()) {
			result = shareAsNewLibrary();
		} else {
			result = shareExistingLibrary();
		}

		if (result >= 0) {
			ApplicationWorkbenchWindowAdvisor
					.getApplicationWidgetsManager()
					.firePropertyChange(
							"p_widget_library_modify",
							null, library);
		}
	}

	private int shareAsNewLibrary() {
		// The copy keeps the old id, which is needed to restore it after a failed rename, to find
		// the project's entry and as the old value of the replace event.
		WidgetLibrary oldLibrary = library.copy();
		String oldPath = library.getFileManager().getResourcesRootPath();
		// The root path is read before this line and read again after it as the rename target, so
		// the folder on disk follows the new id.
		library.setId(java.util.UUID.randomUUID().toString());

		// Returns -2 without committing when the folder cannot be moved; the old id is put back
		// on the library.
		if (!new File(oldPath).renameTo(new File(library.getFileManager()
				.getResourcesRootPath()))) {
			library.setId(oldLibrary.getId());
			return -2;
		}

		LibraryEntry projectWidgetLibrary = EVCProjectManagerModel
				.getEvcProjectManagerModel().getCurrentProject()
				.getWidgetLibrariesManager().findLibrary(oldLibrary.getId());
		// A project without an entry for the old id is left untouched.
		if (projectWidgetLibrary != null) {
			projectWidgetLibrary.setId(library.getId());
		}

		ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager()
				.firePropertyChange(
						"p_widget_library_replace",
						oldLibrary, library);

		library.getSharedInfo().setModified(true);

		CommitSharedLibraryAction commitSharedLibraryAction = new CommitSharedLibraryAction(
				library);
		commitSharedLibraryAction.run();

		// The shared and dirty flags change only when the commit succeeds. On a failed commit the
		// new id, the renamed folder and the replace event all remain in effect.
		if (commitSharedLibraryAction.getResultCode() >= 0) {
			library.setShared(true);
			library.setDirty(true);
		}

		return commitSharedLibraryAction.getResultCode();
	}

	private int shareExistingLibrary() {
		library.getSharedInfo().setModified(true);

		RemoveSharedLibraryAction removeSharedLibraryAction = new RemoveSharedLibraryAction(
				library, false);
		removeSharedLibraryAction.run();

		return removeSharedLibraryAction.getResultCode();
	}

	/**
	 * The label is recomputed on each call, so it follows the shared flag after a run, unlike the
	 * text set once in the constructor.
	 */
	@Override
	public String getText() {
		if (!library.isShared()) {
			return Messages2.getMessage("ShareWidgetLibraryAction.0"); //$NON-NLS-1$
		} else {
			return Messages2.getMessage("ShareWidgetLibraryAction.1"); //$NON-NLS-1$
		}
	}
}
