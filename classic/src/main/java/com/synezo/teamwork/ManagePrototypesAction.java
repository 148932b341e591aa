/*
 * Lets the user manage Teamwork prototypes. run() calls the inherited run and, unless the result
 * code is then 2 or -1, opens a dialog holding the server and local prototype lists. runOperation
 * loads every local prototype, then fetches the server's prototypes. It fails on a negative note
 * id, on an exception, or when both lists are empty. The two lists are filled only by
 * runOperation, so the dialog shows what that step left in them.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.usernote.teamwork.ManagePrototypesDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.operations.teamwork.TeamworkFetchPrototypesOperation;
import com.synezo.evc.persistence.usernote.PrototypeIO;
import com.synezo.teamwork.model.TeamworkItem;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Action class for managing Teamwork prototypes
 *
 */
public class ManagePrototypesAction extends TeamworkAction {

	public static String ACTION_ID = "com.synezo.evc.igu.actions.TeamworkManagePrototypesAction";
	private List<TeamworkItem> prototypes;
	private List<TeamworkItem> localPrototypes;

	/**
	 * Creates the action for managing prototypes.
	 */
	public ManagePrototypesAction() {
		super(null);
		ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow",
				SXDLocale.getCurrent());
		setText(bundle.getString("twManagePrototypes"));
		setId(ACTION_ID);
	}

	/**
	 * Connects to Teamwork and shows the prototype management dialog
	 */
	@Override
	public void run() {
		GefUtilities.prototyperLogger.info("Teamwork manage prototypes");
		super.run();
		// Codes 2 and -1 end the action without the dialog; any other code opens it.
		if (resultCode == 2
				|| resultCode == -1)
			return;
		ManagePrototypesDialog mpd = new ManagePrototypesDialog(getShell(),
				prototypes, localPrototypes, Messages2
						.getMessage("TeamworkManagePrototypesDialog.title"),
				Messages2.getMessage("GenericButton.CLOSE"));
		// The dialog first displays the local prototypes, while the server list is still passed in
		// through the constructor.
		mpd.setDisplayItems(localPrototypes);
		mpd.openDialog();
	}

	/**
	 * Is the user connected to Teamwork?
	 */
	@Override
	public boolean isConnected() {
		// Returns true without checking, unlike InviteAction, which defers to the inherited check.
		return true;
	}

	/**
	 * Retrieves the local prototypes and the prototypes from the server
	 */
	@Override
	protected int runOperation(IProgressMonitor monitor) {
		// The inherited return value is ignored here; only the succeeded flag decides whether to
		// go on.
		super.runOperation(monitor);
		if (succeeded) {
			try {
				monitor.setTaskName(Messages2
						.getMessage("TeamworkManagePrototypes.retrievingLocal"));
				localPrototypes = PrototypeIO.loadAllPrototypes();
				TeamworkFetchPrototypesOperation op = new TeamworkFetchPrototypesOperation(
						true);
				monitor.setTaskName(op.getDescription());
				executeOperation(op);
				if (op.getNoteId() < 0)
					return -1;

				// Only two empty lists count as failure. For example, 0 server and 3 local
				// prototypes still go on to the dialog.
				if (op.getPrototypes().size() == 0
						&& localPrototypes.size() == 0) {
					showWarning(Messages2
							.getMessage("TeamworkFetchOwnPrototypes.noPrototypes"),
							null);
					return -1;
				}
				// prototypes is set only after both checks pass, so on failure it keeps whatever
				// value it held before.
				prototypes = op.getPrototypes();
			} catch (Exception e) {
				GefUtilities.prototyperLogger.error(
						"Cannot retrieve own prototypes", e);
				// Any exception from loading or fetching is logged and passed to onConnectError
				// with -1 before returning -1.
				this.onConnectError(-1);
				return -1;
			}
		} else {
			return -1;
		}

		return 0;
	}
}
