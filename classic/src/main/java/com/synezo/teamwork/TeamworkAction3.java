/*
 * Adds a block flag to the update action, plus what unblocking needs: a commit-or-revert question
 * and a check whether units' local XML copies changed, done by a line diff with difflib.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.util.file.FileUtils;
import com.synezo.util.teamwork.TeamworkUnits;

import difflib.DiffUtils;
import difflib.Patch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TeamworkAction3 extends TeamworkAction2 {

	boolean block;

	public TeamworkAction3(ScenarioProjectModel project, boolean block) {
		super(project, false, true);
		this.block = block;
	}

	/**
	 * Buttons are commit, revert and cancel in that order; BlockSyncLoader reads the returned 0 as
	 * commit and 1 as revert.
	 */
	protected int askCommitOrRevert() {
		String temp = Messages2.getMessage("TeamworkUnblock.commitOrRevert");
		TeamworkDialog tDialog = new TeamworkDialog(this, getShell(),
				Messages2.getMessage("UsernoteWarningDialog.title"),
				DialogType.QUESTION, temp, new String[] {
						Messages2.getMessage("TeamworkUnblock.commit"),
						Messages2.getMessage("TeamworkUnblock.revert"),
						Messages2.getMessage("GenericButton.CANCEL") }, 0, 0);
		return tDialog.openDialog();
	}

	/**
	 * Compares each unit's XML in the secondary directory with its XML found by name; a missing
	 * file or any delta counts as changed. It stops at the first changed unit, and an empty list
	 * gives false.
	 */
	protected boolean hasChangedUnits(List<ITeamworkUnit> units)
			throws IOException {
		for (ITeamworkUnit it : units) {
			File f1 = TeamworkUnits.getXmlFileInSecondaryDir(
					project.getTeamworkManager(), it.getTeamworkID());
			File f2 = TeamworkUnits.getXmlFileByName(
					project.getTeamworkManager(), it.getTeamworkID());

			if (f1 == null || f2 == null)
				return true;
			Patch p = diffFiles(f1, f2);
			if (p.getDeltas().size() != 0) {
				return true;
			}
		}
		return false;
	}

	protected Patch diffFiles(File f1, File f2) throws IOException {
		List<String> original = new ArrayList<String>();
		if (f1 != null)
			original = FileUtils.fileToLines(f1.getCanonicalPath());
		List<String> revised = FileUtils.fileToLines(f2.getCanonicalPath());
		return DiffUtils.diff(original, revised);
	}

	@Override
	public String getErrorMessage() {
		return "twBlock";
	}

}
