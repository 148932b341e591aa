/*
 * Blocks or unblocks a fixed list of teamwork units, on top of the update and diff support
 * inherited from TeamworkAction3. When blocking, run marks the inherited update as mandatory, and
 * runOperation installs pending updates before it sends a TeamworkBlockOperation. Units the server
 * reports as already blocked are listed on the UI thread through AllLeftToRightListener. When
 * unblocking, the inherited update step is suppressed and runOperation returns 1010 if any unit's
 * XML copies differ. run then commits or reverts each unit as the user chooses and runs a
 * ChangeOwnerOperation in a progress dialog. Both paths end by firing block and state-change
 * events.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ProgressDialog;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.operations.ProgressRunnable;
import com.synezo.evc.operations.teamwork.TeamworkBlockOperation;
import com.synezo.evc.operations.teamwork.TeamworkUnblockOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.UsernoteError;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class BlockSyncLoader extends TeamworkAction3 {
	public static String ACTION_ID = "com.synezo.evc.igu.actions.TeamworkBlockAction";

	private TeamworkBlockOperation blockOperation;
	/**
	 * A copy owned by this action, so later changes to the caller's list don't alter which units
	 * are processed.
	 */
	List<ITeamworkUnit> units;
	/**
	 * Last answer of askCommitOrRevert, or -1 before the question is asked; showConnectDialog
	 * calls runSynced first when it is 1 (revert).
	 */
	private int unblockChoice = -1;

	public BlockSyncLoader(ScenarioProjectModel project,
			List<ITeamworkUnit> units, boolean block) {
		super(project, block);

		this.units = new ArrayList<ITeamworkUnit>();
		this.units.addAll(units);

		ResourceBundle bundle = ResourceBundle.getBundle(
				"locale.MainWindow", SXDLocale.getCurrent());
		if (this.block)
			setText(bundle.getString("twBlock"));
		else
			setText(bundle.getString("twUnblock"));
		setId(ACTION_ID);
	}

	public BlockSyncLoader(ScenarioProjectModel project,
			ITeamworkUnit unit, boolean block) {
		this(project, new ArrayList<ITeamworkUnit>(), block);

		this.units.add(unit);
	}

	public void run() {
		GefUtilities.prototyperLogger.info("Teamwork lock/unlock element");
		if (this.block) {
			// Mandatory only swaps the inherited update confirmation for its mandatory text, and
			// it is cleared as soon as the inherited run returns.
			setMandatory(true);
			super.run();
			setMandatory(false);
			if (this.resultCode < 0)
				return;
		} else {
			// With suppressed set, TeamworkAction2.run does no result mapping, so the 1010 from
			// runOperation reaches the check below unchanged.
			setSuppressed(true);
			super.run();
			setSuppressed(false);

			if (this.resultCode < 0)
				return;
			// 1010: some units have local changes that are not committed
			if (this.resultCode == 1010) {
				// Units are handled in list order. The first commit or revert returning a negative
				// code or 2 ends the run with -1, and units already handled stay as they are.
				this.unblockChoice = askCommitOrRevert();
				if (this.unblockChoice == 0) {
					for (ITeamworkUnit unit : this.units) {
						CommitUnitAction commitAction = new CommitUnitAction(this.project,
								unit);
						commitAction.setShowSuccess(false);
						commitAction.run();
						if ((commitAction.getResultCode() < 0)
								|| (commitAction.getResultCode() == 2)) {
							this.resultCode = -1;
							return;
						}
					}
				} else if (this.unblockChoice == 1) {
					for (ITeamworkUnit unit : this.units) {
						TeamworkRevertAction tReverAction = new TeamworkRevertAction(this.project,
								unit);
						tReverAction.run();
						if ((tReverAction.getResultCode() < 0)
								|| (tReverAction.getResultCode() == 2)) {
							this.resultCode = -1;
							return;
						}
					}
				} else {
					// Cancel leaves resultCode at 1010 and returns before anything is unblocked or
					// any event fires.
					return;
				}
			}

			ProgressRunnable progressRunnable = createUnblockRunnable();
			ProgressDialog progressDialog = new ProgressDialog(EditorManager
					.getActiveShell(), 0);
			progressDialog
					.setImage(ResourceManager
							.getImage(EVCPlugin
									.imageDescriptorFromPlugin(
											EVCPlugin.ID,
											"presources" + File.separator + "pcontrols" + File.separator
											+ "pdialog" + File.separator + "commit.png")));
			progressDialog.setMessage("Opening connection...");
			try {
				progressDialog.run(true, true, progressRunnable);
			} catch (Exception e1) {
				this.resultCode = -1;
				return;
			}

			// A negative progress from the unblock runnable becomes the result, just as an
			// exception from the dialog becomes -1.
			if (progressRunnable.getProgress() < 0) {
				this.resultCode = progressRunnable.getProgress();
				return;
			}
		}

		for (ITeamworkUnit unit : this.units) {
			if ((unit instanceof AbstractCanvas)) {
				((AbstractCanvas) unit).firePropertyChange("p_teamwork_block", null,
						null);
			}
		}
		this.project.getTeamworkManager().firePropertyChange(
				"p_teamwork_state_change", null, null);
		this.resultCode = 0;
	}

	protected ProgressRunnable createUnblockRunnable() {
		return new ChangeOwnerOperation(this);
	}

	/**
	 * With one unit, the singular message gets its path. Otherwise the plural message gets all
	 * paths joined by ", ", e.g. "A, B, C". Both then get the second paragraph appended.
	 */
	private void showAlreadyBlockedDialog(List<UnitReference> units) {
		String temp = "";
		String message = "";
		if (units.size() != 1) {
			message = Messages2.getMessage("TeamworkBlock.unitsAlreadyBlocked");
			for (int i = 0; i < units.size(); i++) {
				UnitReference u = units.get(i);
				temp = temp + u.getPath();
				if (i != units.size() - 1) {
					temp = temp + ", ";
				}
			}
		} else {
			message = Messages2.getMessage("TeamworkBlock.unitAlreadyBlocked");
			temp = units.get(0).getPath();
		}
		MessageFormat messageFormat = new MessageFormat(message);
		message = messageFormat.format(new Object[] { temp });
		message = message + "\n\n"
				+ Messages2.getMessage("TeamworkBlock.alreadyBlocked2");

		MessageDialog2 dialog = new MessageDialog2(getShell(), Messages2
				.getMessage(getErrorTitleKey()), DialogType.WARNING,
				message,
                new String[] { "Ok" }, 0, 0);

		dialog.openDialog();
	}

	/**
	 * For units-already-blocked errors, one line per fetched block, with its path and owner label,
	 * is shown on the UI thread; if no block operation has run yet, nothing is shown. Other errors
	 * go to the inherited handler.
	 */
	protected void showErrorResult(ErrorInfo result) {
		String fullErrorMessage = "";
		UsernoteError e = UsernoteError.getErrorTypeByCode(result.getCode());
		if ((e != null) && (e.equals(UsernoteError.ERROR_UNITS_ALREADY_BLOCKED))) {
			if (this.blockOperation != null) {
				for (UnitReference unit : this.blockOperation
						.getFetchedBlocks()) {
					String errorMessage = Messages2
							.getMessage(e.getErrorString());
					MessageFormat messageFormat = new MessageFormat(
							errorMessage);
					errorMessage = messageFormat.format(new Object[] {
							unit.getPath(), unit.getOwner().getLabel() });
					fullErrorMessage = fullErrorMessage + errorMessage + "\n";
				}
				Display.getDefault().syncExec(
						new SelectedRightToLeftListener(this,
								fullErrorMessage));
			}
		} else
			super.showErrorResult(result);
	}

	/**
	 * Sends one TeamworkUnblockOperation for the manager entries of all units, looked up by
	 * teamwork ID. Returns -1 when its note ID is negative, else 0.
	 */
	protected int showConnectDialog(IProgressMonitor monitor)
	{
		if (this.unblockChoice == 1) {
			runSynced(false, true, monitor);
		}

		List files = new ArrayList();

		for (ITeamworkUnit i : this.units) {
			files.add(this.project.getTeamworkManager().findEntry(
					i.getTeamworkID()));
		}

		TeamworkUnblockOperation operation = new TeamworkUnblockOperation(
				this.project, files, false);
		monitor.beginTask(operation.getDescription(), -1);
		monitor.setTaskName(operation.getDescription());
		executeOperation(operation);
		if (operation.getNoteId() < 0) {
			return -1;
		}
		return 0;
	}

	protected int runOperation(IProgressMonitor monitor)
	{
		if (this.block) {
			// A negative inherited code (e.g. -1002 when the update is declined) stops before
			// blocking, while 1003, meaning no updates, lets blocking proceed.
			int res = super.runOperation(monitor);
			if (res < 0) {
				return res;
			}

			List<UnitReference> references = new ArrayList<UnitReference>();
			for(ITeamworkUnit unit: this.units) {
				references.add(new UnitReference(unit.getTeamworkID(),
						unit.getName(), unit.getUnitType()));
			}
			this.blockOperation = new TeamworkBlockOperation(this.project,
					references);
			monitor.setTaskName(this.blockOperation.getDescription());
			executeOperation(this.blockOperation);
			if (this.blockOperation.getNoteId() < 0)
				return -1;

			// Already-held blocks are listed on the UI thread, yet 0 is still returned, so run
			// goes on to fire the block events.
			if ((this.blockOperation.getFetchedBlocks() != null)
					&& (this.blockOperation.getFetchedBlocks().size() > 0)) {
				Display.getDefault().syncExec(
						new AllLeftToRightListener(this));
			}

			return 0;
		}

		int res = super.runOperation(monitor);
		if (res < 0) {
			return res;
		}

		runSynced(false, true, monitor);
		try {
			// A unit whose two XML copies differ, or that lacks one of them, yields 1010, which
			// run turns into the commit-or-revert question.
			if (hasChangedUnits(this.units))
				return 1010;
		} catch (IOException e) {
			this.resultCode = -1;
			showMessage("TeamworkUnblock.unblockError", null);
			return this.resultCode;
		}

		return 0;
	}

	/**
	 * Static accessors let this package's helper runnables reach protected state: getShell12
	 * serves SelectedRightToLeftListener, while getBlockOperation and showAlreadyBlockedUnits
	 * serve AllLeftToRightListener.
	 */
	static void setResult(BlockSyncLoader loader, int resultCode) {
		loader.resultCode = resultCode;
	}

	static Shell getShell12(BlockSyncLoader loader) {
		return loader.getShell();
	}

	static TeamworkBlockOperation getBlockOperation(BlockSyncLoader loader)
	{
		return loader.blockOperation;
	}

	static void showAlreadyBlockedUnits(BlockSyncLoader loader, List units)
	{
		loader.showAlreadyBlockedDialog(units);
	}
}
