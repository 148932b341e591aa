package com.synezo.teamwork;

import com.synezo.evc.operations.teamwork.TeamworkRenamePrototypeOperation;
import com.synezo.teamwork.model.TeamworkItem;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Action class for renaming a prototype.
 *
 */
public class RenamePrototypeAction extends TeamworkAction {

	public static String ACTION_ID = "com.synezo.evc.igu.actions.TeamworkRenamePrototypeAction";
	TeamworkItem prototype;
	String newName;

	/**
	 * creates the action
	 *
	 * @param prototype
	 *            the prototype to be renamed
	 * @param newName
	 *            the desired name
	 */
	public RenamePrototypeAction(TeamworkItem prototype, String newName) {
		// Built without a project. The prototype and the new name carry everything the rename
		// needs.
		super(null);
		this.prototype = prototype;
		this.newName = newName;
		ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow",
				SXDLocale.getCurrent());
		setText(bundle.getString("twRenamePrototype"));
		setId(ACTION_ID);
	}

	/**
	 * just run it
	 */
	@Override
	public void run() {
		super.run();
	}

	/**
	 * Changes the prototype name on the server
	 */
	@Override
	protected int runOperation(IProgressMonitor monitor) {
		// A -1 from connecting, or a false succeeded flag, ends with -1 before the rename is sent.
		if (super.runOperation(monitor) == -1) {
			return -1;
		}

		if (succeeded) {
			TeamworkRenamePrototypeOperation operation = new TeamworkRenamePrototypeOperation(
					prototype, newName);
			monitor.setTaskName(operation.getDescription());
			executeOperation(operation);
			// A negative code from the server rename gives -1. Any other code counts as success
			// and returns 0.
			if (operation.getNoteId() < 0) {
				return -1;
			}
		} else {
			return -1;
		}
		return 0;
	}
}
