/*
 * Discards all local teamwork changes of a project by deleting the teamwork current folder and
 * copying the base folder back in its place. Both folders sit under the teamwork manager's root
 * directory. It returns -2 only when the copy throws; the delete result is not checked.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TeamworkRevertAllOperation extends Operation {


	public TeamworkRevertAllOperation(ScenarioProjectModel model) {
		super(model);
	}

	@Override
	public int doOperation(List<OperationParameter> obParams) {
		
		// The cast requires the operation's model to be a ScenarioProjectModel.
		ScenarioProjectModel model = (ScenarioProjectModel) getModel3();
		
		TeamworkManager twManager  = model.getTeamworkManager();
		String baseDir = twManager.getRootDir() + File.separator + TeamworkManager.BASE_DIR;
		String currentDir = twManager.getRootDir() + File.separator + TeamworkManager.CURRENT_DIR;
		

		// we are deleting the whole current structure to revert the changes
		// and then copying the base files to the current dir
		FileUtils.deepDeleteDir(currentDir);

		try {
			// If this throws, current has already been removed and may be left partly filled.
			FileUtils.copyDirectoryTo(baseDir, currentDir);
		} catch (IOException e) {
			return -2;
		}
		
		return 0;
		
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public String getName() {
		return "twRevert";
	}

	@Override
	public String getTitle() {
		return "twRevert";
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public AbstractModel getFocusModelRedo() {
		return null;
	}

	@Override
	public AbstractModel getFocusModelUndo() {
		return null;
	}

}
