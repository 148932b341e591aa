/*
 * Leaves teamwork mode. It deletes the teamwork manager's root directory, retitles top-level
 * windows with the prototype name, deactivates the manager and fires a state-change event. It
 * always returns 0, and undo does nothing.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DisconnectTeamworkOperation extends AbstractTeamworkOperation {
	
	/**
	 * The constructor passes null to the superclass, so the inherited model is null,
	 * getMetricParams returns an empty map, and this field holds the real model.
	 */
	private ScenarioProjectModel model;
	
	public DisconnectTeamworkOperation(ScenarioProjectModel model) {
		super(null);
		this.model=model;
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public int getType() {
		return 65;
	}

	@Override
	public int doOperation(List<OperationParameter> params) {
		resultCode=0;
		String tempDirPath=model.getTeamworkManager().getRootDir();
		File pFile=new File(tempDirPath);
		if (pFile.exists()) FileUtils.deepDeleteDir(tempDirPath);
		// Shell access goes through SWT, which requires this code to run on the display's UI
		// thread.
		for (Shell s:Display.getDefault().getShells()){
			// Only shells without a parent, meaning top-level windows, are renamed; child dialogs
			// keep their titles.
			if (s.getParent()==null){
				s.setText(model.getTeamworkManager().getPrototypeName()+" - Acme Mockups");
			}
		}
		// Deactivation happens before the event fires, so listeners that query the manager already
		// see it inactive.
		model.getTeamworkManager().deactivate();
		model.getTeamworkManager().firePropertyChange("p_teamwork_state_change", null, null);
		
		return resultCode;
	}

	@Override
	public int undo() {
		// this operation is not undoable.
		return 0;
	}


}
