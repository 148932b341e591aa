/*
 * Recovers a prototype that is out of sync with the server. run reports a metric, then shows a
 * resynchronise dialog: cancelling closes the prototype, one resolution disconnects, and the other
 * reverts, updates without asking, restores the user's blocked units as manager entries and saves
 * the prototype. A unit list given to the constructor is restored as is; when it is null, the
 * blocks are fetched from the server and filtered to the current user.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.usernote.teamwork.ReSynchronizeDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.teamwork.TeamworkFetchBlocksOperation;
import com.synezo.evc.persistence.usernote.PrototypeIO;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.usernote.UsernoteSession;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class TeamworkDesyncAction extends TeamworkPrototypeAction implements MetricsSource{
	public static String ACTION_ID = "com.synezo.evc.igu.actions.TeamworkSynchronizeAction";
	
	/**
	 * May be null, in which case run fills it from the server.
	 */
	private List<UnitReference> units;
	private String dialogMessage;
	
	public TeamworkDesyncAction(ScenarioProjectModel project, String message, List<UnitReference> units) {
		super(project);
		this.units = units;
		setText(ResourceBundle.getBundle("locale.MainWindow",
                SXDLocale.getCurrent()).getString("twDisconnectPrototype"));
		setId(ACTION_ID);
		dialogMessage = message;
	}
	
	/**
	 * Asks for confirmation, then either disconnects the prototype or reverts and updates it.
	 */
	public void run() {
		saveMetrics(null);
		String message = dialogMessage;
		
		ReSynchronizeDialog dialog = new ReSynchronizeDialog(getShell(),
                message, Messages2.getMessage("TeamworkDialog.title"), Messages2.getMessage("GenericButton.OK"));
		// Any button other than 0 counts as cancel: the prototype is closed with keepOpen set and
		// the result is -1.
		boolean ok = dialog.openDialog() == 0;
		if(!ok) {
			ClosePrototypeAction closeAction = new ClosePrototypeAction(project);
			closeAction.setKeepOpen(true);
			closeAction.run();
			resultCode = -1;
			return;
		}
		// Resolution 0 means revert and update; any other value disconnects with an empty message.
		if(dialog.getResolution()!=0) {
			new DisconnectAction(project, "", false).run();
		}else {

			// Revert & Update
			TeamworkRevertAction2 rvAction = new TeamworkRevertAction2(project);
			//Revert the prototype
			rvAction.run();
			
			// A failed revert calls run again, so the dialog reappears until the user cancels,
			// picks another resolution or the revert succeeds, and the metric is sent again each
			// time.
			if(rvAction.getResultCode()< 0) {
				run();
				return;
			}
			
			// The project field is re-read from the project manager, and its entries are cleared
			// so that only the restored blocks remain.
			project  = (ScenarioProjectModel)EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			project.getTeamworkManager().clearEntries();
			
			// Update the prototype
			TeamworkUpdateAction updateAction = new TeamworkUpdateAction(project, true, true);
			updateAction.setConfirmed(true);
			updateAction.run();
				
			if(units == null) {
				TeamworkFetchBlocksOperation fetchAction = new TeamworkFetchBlocksOperation(project.getTeamworkManager().getTeamworkModel());
				executeOperation(fetchAction);
				units = new ArrayList<UnitReference>();
				for(UnitReference unit : fetchAction.getBlocks()) {
					// Only blocks whose owner ID equals the logged-in profile's ID are kept; of
					// blocks held by the user and by a teammate, only the user's own are restored.
					if(unit.getOwner().getId().equals(UsernoteSession.getInstance().getProfile().getId())) {
						units.add(unit);
					}
				}
			}
			for(UnitReference unit : units) {
				unit.setSelected(true);;
				project.getTeamworkManager().addEntry(unit);
			}
			project.getTeamworkManager().firePropertyChange("p_teamwork_block", null, null);

			try {
				PrototypeIO.savePrototype(((ScenarioProjectModel)EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()).getTeamworkManager());
			} catch (IOException e) {
				// If saving fails, the teamwork manager is rolled back and a state change is
				// fired. The error is logged and resultCode is set to -1.
				resultCode = -1;
				project.getTeamworkManager().clearEntries();
				project.getTeamworkManager().firePropertyChange(
						"p_teamwork_state_change", null,
						null);
				
				GefUtilities.prototyperLogger.error(
						"Connect - Could not save Teamwork necessary files",
						e);
			}
			
		}
	}
	
	@Override
	public String getErrorMessage() {
		return "twDisconnectPrototype";
	}

	@Override
	public String getMetricName() {
		return UserAction.TW_SYNCH_ERROR.name();
	}

	@Override
	public HashMap getMetricParams(List<OperationParameter> operationParameters) {
		return null;
	}

	@Override
	public MetricEventType getMetricType() {
		return MetricEventType.TW_OP;
	}

	@Override
	public void saveMetrics(List<OperationParameter> operationParameters) {
		MetricsReporter.getInstance().sendOperationMetric(this, operationParameters);
	}


}
