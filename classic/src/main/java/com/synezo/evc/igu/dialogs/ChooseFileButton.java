/*
 * File field for the import dialog that, after a file is chosen, imports the selected project and
 * rebuilds the dialog's item matching and conflict lists.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.gui.dialogs.FileInputField;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import org.eclipse.swt.events.MouseEvent;

class ChooseFileButton extends FileInputField {

	final ImportDialog owner;

	ChooseFileButton(ImportDialog owner, PComposite parent, int style, OperationParameter param) {
		super(parent, style, param);
		this.owner = owner;
	}

	/**
	 * Change project
	 */
	@Override
	protected void performIconUpAction(MouseEvent e) {
		if (!GefUtilities.macPlatform) {
			fileDialog.setText(ImportDialog.getOperationsBundleFor(owner).getString("chooseFile"));
		}
		super.performIconUpAction(e);

		String projectPath = getSelectedPath();
		// The suffix check is case-sensitive, so a path ending in ".VP" is ignored and the field
		// keeps its old value.
		if (projectPath != null && projectPath.endsWith(".vp")) {
			setValue((Object) projectPath);
			owner.discardImportedProject();
			// The rebuild steps run only when the import succeeds and yields a project, in this
			// order: load, clear, match, find unmatched, then conflicts.
			if (ImportDialog.importProjectFileFor(owner, projectPath) && ImportDialog.getImportedProjectFor(owner) != null) {
				ImportDialog.loadImportedItemsFor(owner);
				ImportDialog.clearListsFor(owner);
				ImportDialog.matchItemsFor(owner);
				ImportDialog.findUnmatchedItemsFor(owner);
				if (((ScenarioProjectModel) ImportDialog.getProjectModelFor(owner)).getTeamworkManager()
						.isEnabled()) {
					// The flag passed is the negation of the teamwork manager's enabled state.
					ImportDialog.populateConflictsFor(owner, false);
				} else {
					ImportDialog.populateConflictsFor(owner, true);
				}
			}
		}
	}

}
