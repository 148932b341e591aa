/*
 * Deletes a Teamwork prototype after the user confirms. A local-only delete just removes the local
 * copy. A full delete first runs the server removal in a progress dialog, then removes the local
 * copy. run() sets resultCode to -1 when the user refuses or a step fails. It stops before the
 * local removal when the server step ends with code 2 or -1. runOperation holds the server step
 * itself.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ProgressDialog;
import com.synezo.evc.igu.dialogs.usernote.teamwork.DeleteConfirmDialog;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.operations.ProgressRunnable;
import com.synezo.evc.operations.teamwork.TeamworkRemoveLocalPrototypeOperation;
import com.synezo.evc.operations.teamwork.TeamworkRemovePrototypeOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.teamwork.model.TeamworkItem;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Action for removing a Teamwork prototype
 *
 */
public class RemovePrototypeAction extends TeamworkAction {

	public static String ACTION_ID = "com.synezo.evc.igu.actions.TeamworkRemoveAction";
	TeamworkItem prototype;
	/**
	 * True skips the server removal entirely; false removes the prototype on the server first,
	 * then locally.
	 */
	boolean local = false;

	/**
	 * create the action
	 *
	 * @param prototype
	 *            the prototype to be deleted
	 * @param local
	 *            whether or not we want it deleted locally only (false for
	 *            deleting remotely)
	 */
	public RemovePrototypeAction(TeamworkItem prototype, boolean local) {
		super(null);
		this.prototype = prototype;
		ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow",
				SXDLocale.getCurrent());
		setText(bundle.getString("twDeletePrototype"));
		setId(ACTION_ID);
		this.local = local;
	}

	/**
	 * Shows a warning about deleting the prototype and deletes it from the
	 * server and locally, or locally only, as desired
	 */
	@Override
	public void run() {
		// A null prototype ends run at once, with no dialog and resultCode untouched.
		if (prototype == null)
			return;

		String confirmDeleteString;
		if (local) {
			confirmDeleteString = Messages2
					.getMessage("TeamworkRemovePrototypeAction.deleteLocalWarning");
		} else {
			confirmDeleteString = Messages2
					.getMessage("TeamworkRemovePrototypeAction.deleteWarning");
		}

		// The pattern's {0} receives the prototype name; for example, the pattern Delete {0}? with
		// the name Demo gives Delete Demo?
		MessageFormat mf = new MessageFormat("");
		mf.applyPattern(confirmDeleteString);
		confirmDeleteString = mf.format(new Object[] { prototype.getName() });

		// A refusal records -1 in resultCode and deletes nothing, neither on the server nor
		// locally.
		if (!confirmDelete(confirmDeleteString)) {
			resultCode = -1;
			return;
		}

		if (!local) {

			ProgressRunnable operation = createOperation();

			// The progress dialog is parented to the editor manager's active shell, not to this
			// action's shell.
			ProgressDialog progDialog = new ProgressDialog(EditorManager
					.getActiveShell(), 0);

			progDialog.setIcon(ResourceManager.a(EVCPlugin
					.imageDescriptorFromPlugin(EVCPlugin.ID, "presources"
							+ File.separator + "pcontrols" + File.separator
							+ "pdialog" + File.separator + "commit.png")));

			progDialog.setMessage("Opening connection...");

			try {
				// Any exception thrown while the dialog runs the operation is mapped to resultCode
				// -1.
				progDialog.run(true, true, operation);
			} catch (Exception e) {
				resultCode = -1;
			}

			// resultCode is read after the dialog returns; either code stops here, so the local
			// copy survives a server step that ended that way.
			if (resultCode == 2
					|| resultCode == -1)
				return;
		}

		// Both paths reach this local removal; a nonzero result from execute2 sets resultCode to
		// -1.
		TeamworkRemoveLocalPrototypeOperation rlpo = new TeamworkRemoveLocalPrototypeOperation(
				prototype);
		if (rlpo.execute2(new ArrayList<>(), true) != 0) {
			resultCode = -1;
			return;
		}
	}

	private boolean confirmDelete(String confirmDeleteString) {
		DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(
				getShell(),
				confirmDeleteString,
				Messages2.getMessage("UsernoteWarningDialog.title"),
				Messages2.getMessage("GenericButton.OK"),
				Messages2.getMessage("GenericButton.CANCEL"));
		// Only button index 0 confirms; any other return value from the dialog gives false.
		if (deleteDialog.openDialog() == 0)
			return true;
		return false;
	}

	/**
	 * Removes the prototype from the server
	 */
	@Override
	protected int runOperation(IProgressMonitor monitor) {
		// Stops at once if the inherited step returns -1; otherwise the succeeded flag decides
		// whether the server removal runs.
		if (super.runOperation(monitor) == -1)
			return -1;
		if (succeeded) {
			if (prototype == null)
				return -1;
			TeamworkRemovePrototypeOperation op = new TeamworkRemovePrototypeOperation(
					prototype);
			monitor.setTaskName(op.getDescription());
			executeOperation(op);
			// A negative note id from the operation marks the server removal as failed.
			if (op.getNoteId() < 0)
				return -1;
		} else {
			return -1;
		}
		return 0;
	}

	@Override
	public String getErrorMessage() {
		return "twDeletePrototype";
	}

}
