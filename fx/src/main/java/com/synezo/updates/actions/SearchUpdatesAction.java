/*
 * Combines the two update actions. It runs a CheckUpdatesAction and, when that status is OK,
 * passes the check's found version and operation to an InstallUpdatesAction. A foreground run with
 * an UP_TO_DATE result shows the current application version. When saveOnFailure is set and the
 * final status is not OK, any open project is closed through CloseProjectAction.
 */
package com.synezo.updates.actions;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.actions.project.CloseProjectAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.text.MessageFormat;

/**
 * Action that checks if there are available updates and installs them.
 * 
 */
public class SearchUpdatesAction extends ParameterizedAction{
	/**
	 * Set through setSaveOnFailure; false by default.
	 */
	boolean saveOnFailure;
	
	@Override
	public ActionStatus run() {
		CheckUpdatesAction checkAction = new CheckUpdatesAction();
		ActionStatus result = checkAction.executeNow();
		
		if (result.matches(ActionStatus.UP_TO_DATE) && !isBackground() ) {
			String  s = new MessageFormat(Messages.getMessage("SearchUpdatesAction.uptodateMessage")).format(new Object[]{Application.getVersion().getVersion()});
			askUser(MessageDialogType.INFORMATION, Messages.getMessage("SearchUpdatesAction.uptodateTitle"), s, null);
		}
		
		// The install runs only when the check status is OK, so getFoundVersion and
		// getUpdateOperation hold the values from this check.
		if (result.isOK()) {
			InstallUpdatesAction installAction = new InstallUpdatesAction(checkAction.getFoundVersion(), checkAction.getUpdateOperation());
			result = installAction.executeNow();
		}
		
		// The status tested here is the install's when one ran, otherwise the check's.
		if (!result.isOK() && saveOnFailure && EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() != null) {
			// Close the current project silently
			 CloseProjectAction closeAction = new CloseProjectAction();
			 closeAction.setAskForSaveType(CloseProjectAction.AskForSaveType.SILENT);
			 closeAction.getWrapper().setSilent();
			 closeAction.executeNow();
		}
		return result;
	}
	
	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

	public void setSaveOnFailure(boolean saveOnFailure) {
		this.saveOnFailure = saveOnFailure;
	}
	
	
}
