/*
 * Gathers backup information for display. getParametersToShow asks the ProjectBackupManager
 * singleton for its backup list and returns it as the first parameter value, with the total backup
 * size as a long in the second. On any exception the error is only sent as a report and null is
 * returned instead of a list. doOperation returns 0 without using its parameters.
 */
package com.synezo.evc.operations.projects;

import com.synezo.evc.igu.main.ProjectBackupManager;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

public class ModifyBackupsOperation extends Operation {

	public ModifyBackupsOperation(AbstractModel focusModel) {
		super(focusModel);
	}

	public List getParametersToShow() {

		List operationsFields = new ArrayList();
		try {

			ProjectBackupManager manager = ProjectBackupManager.getInstance();

			List backupInfo = manager.listBackups();

			OperationParameter param = new OperationParameter();
			param.setValue(backupInfo);
			operationsFields.add(param);

			long totalSize = 0;
			// The total size is queried only when backups exist; an empty list leaves it at 0.
			if (!backupInfo.isEmpty()) {
				totalSize = manager.totalBackupSize();
			}

			OperationParameter param2 = new OperationParameter();
			param2.setValue(totalSize);
			operationsFields.add(param2);

		} catch (Exception e) {
			ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
			return null;
		}

		return operationsFields;

	}

	public int doOperation(List<OperationParameter> params) {


		return 0;
	}

	public AbstractModel getFocusModelUndo() {
		return null;
	}

	public AbstractModel getFocusModelRedo() {
		return null;
	}

	public boolean isValid() {
		return false;
	}

}
