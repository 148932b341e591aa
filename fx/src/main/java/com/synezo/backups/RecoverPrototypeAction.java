/*
 * Reopens a backup as a project. It reads the backup file name and the project name from its
 * parameters, rebuilds the file's path under the backup root and hands that path to an
 * open-project action that runs at once. Whether it was started after a crash is reported as a
 * metric parameter.
 */
package com.synezo.backups;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.actions.project.OpenProjectAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.util.HashMap;

public class RecoverPrototypeAction extends ParameterizedAction {

	
	private BackupManager backupManager;
	/**
	 * Read only by getMetricParams. It stays false unless setFromCrash is called before the
	 * metrics are collected.
	 */
	private boolean fromCrash = false;
	
	@Override
	public boolean isAvailable() {
		return true;
	}

	


	@Override
	public String getMenuLabel() {
		return Messages.getMessage("FileMenu.RecoverPrototype");
	}




	@Override
	public ActionStatus run() {
		//Obtengo el nombre del fichero y el nombre del proyecto:
		String fileName = params.get(String.class, ParameterKeyType.NAME.name());
		// The FILE key carries the project name, not a file. RecoverPrototypePane puts the backup
		// file name under NAME and the project name under FILE, matching these reads.
		String projectName = params.get(String.class, ParameterKeyType.FILE.name());

		// With no file name nothing is opened, yet the action still reports DONE.
		if (fileName != null) {

			backupManager = BackupManager.getInstance();
			String path = backupManager.getBackupRoot() + File.separator + "project_" + projectName + File.separator + fileName;
			
			OpenProjectAction openAction = new OpenProjectAction();
			openAction.setFilePath(path);
			openAction.setEnabled3(false);
			openAction.setTwLink(true);
			openAction.executeNow();
		}
		return ActionStatus.DONE;
	}
	
	public void setFromCrash(boolean option) {
		this.fromCrash = option;
	}

	@Override
	public HashMap<String, Object> getMetricParams() {
		HashMap<String, Object> metricsParams = new HashMap<>();
		metricsParams.put("fromCrash", fromCrash);
		return metricsParams;
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.RECOVER_PROTOTYPE;
	}
}
