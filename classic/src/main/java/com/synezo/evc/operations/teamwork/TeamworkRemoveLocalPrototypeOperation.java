/*
 * Deletes a prototype's local teamwork folder, located under the user directory's teamwork folder
 * by the prototype's description. It uses no model and makes no server call. It returns -2 when
 * the user directory path cannot be read or the deletion reports failure, and 0 otherwise.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TeamworkRemoveLocalPrototypeOperation extends Operation {

	TeamworkItem prototype;
	
	public TeamworkRemoveLocalPrototypeOperation(TeamworkItem item) {
		super(null);
		this.prototype = item;
	}

	@Override
	public int doOperation(List<OperationParameter> obParams) {

		// No separator is added between the user directory path and TEAMWORK_DIR; one is added
		// only before the description.
		String path = null;
		try {
			path = EVCPlugin.getUserDirPath() +
						TeamworkManager.TEAMWORK_DIR + 
						File.separator + prototype.getDescription();
		}
		catch(IOException e) {
			return -2;
		}
		
		// The boolean from deepDeleteDir alone decides between -2 and 0.
		if (!FileUtils.deepDeleteDir(path)) {
			return -2;
		}
		
		return 0;
	}

	@Override
	public String getDescription() {
		return Messages2.getMessage("UsernoteTransferDialog.removePrototype");
	}

	/**
	 * The name, title and description match those of TeamworkRemovePrototypeOperation, so both
	 * operations look the same to callers.
	 */
	@Override
	public String getName() {
		return "twDeletePrototype";
	}

	@Override
	public String getTitle() {
		return "twDeletePrototype";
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
