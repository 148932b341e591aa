/*
 * Saves the scenarios editor first, then saves the whole project when the owner has dirty parts or
 * a save is forced. With askToSave, a warning dialog names the current project and offers two
 * buttons, and only choice 0 saves. Without asking, val stays 0 and saving goes ahead. After
 * saving, a given monitor begins a new task of unknown length.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.SaveProjectAction;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.PlatformUI;

/**
 * Saves the current project on the UI thread, asking the user first if
 * required.
 *
 */
class SaveAndCloseRunnable implements Runnable {
	final TeamworkAction owner;
	private final boolean forceSave;
	private final boolean askToSave;
	private final IProgressMonitor monitor;

	SaveAndCloseRunnable(TeamworkAction owner, boolean forceSave,
			boolean askToSave, IProgressMonitor monitor) {
		this.owner = owner;
		this.forceSave = forceSave;
		this.askToSave = askToSave;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		owner.saveScenariosEditor();
		// For example, no dirty parts with forceSave false skips everything after
		// saveScenariosEditor, while a single dirty part is enough to go on.
		if (TeamworkAction.getDirtyPartsOf(owner).size() > 0 || forceSave) {
			int val = 0;
			if (askToSave) {
				String name = EVCProjectManagerModel
						.getEvcProjectManagerModel().getCurrentProject().getName();
				String texts = MessageFormat.format(TeamworkAction.getBundle(owner)
						.getString("msgSavingDialogMessage"), name);
				MessageDialog2 dialog = new MessageDialog2(TeamworkAction.accessShell(owner),
						TeamworkAction.getBundle(owner).getString("msgSavingDialogTitle"),
						DialogType.WARNING, texts, new String[] {
								Messages2.getMessage("CloseProject.0"),
								Messages2.getMessage("CloseProject.1") }, 0, 0);
				val = dialog.openDialog();
			}
			if (val == 0) {
				SaveProjectAction action = new SaveProjectAction(PlatformUI
						.getWorkbench().getActiveWorkbenchWindow(), monitor);
				action.run();
				if (monitor != null) {
					// IProgressMonitor.UNKNOWN is -1, so the monitor shows indeterminate progress
					// once the save action has used it.
					monitor.beginTask("", -1);
				}
			}
		}
	}
}
