package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.igu.main.Application;

import java.util.EventObject;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;

/**
 * Action to redo the last undone command of the application command stack.
 * 
 */
public class RedoAction2 extends Action implements CommandStackListener {

	public static final String ID = "com.synezo.evc.igu.main.editor.actions.redoAction"; //$NON-NLS-1$

	/** The super editdomain where this action is being executed. */
	EditDomain editDomain;

	/** The main window bundle. */
	protected ResourceBundle bundle;

	/**
	 * Standard constructor.
	 * 
	 * @param editDomain
	 *            The super editdomain where this action is being executed.
	 */
	public RedoAction2(EditDomain editDomain) {
		// Listens to the shared Application.commandStack, so enablement follows every change on
		// that stack.
		Application.commandStack.addCommandStackListener(this);
		this.bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		// initialize sets the id to the workbench redo id, but the next line replaces it with ID.
		initialize();
		setId(ID);
		setActionDefinitionId(ID + ".command"); //$NON-NLS-1$
	}

	/**
	 * Returns <code>true</code> if the command stack can redo.
	 * 
	 * @return <code>true</code> if redo() can succeed
	 */
	public boolean canRedo2() {
		return commandStack().canRedo();
	}

	private CommandStack commandStack() {
		return Application.commandStack;
	}

	/**
	 * Initializes the id, label, icon and enablement of this action.
	 */
	protected void initialize() {
		ResourceBundle operationBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		setId(ActionFactory.REDO.getId());
		// updateEnabled immediately replaces this label with the Actions.Redo message.
		setText(operationBundle.getString("redo"));
		setImageDescriptor(GefResources.REDO_ICON);
		updateEnabled();
	}

	/**
	 * Updates the label and enablement from the command stack.
	 */
	protected void updateEnabled() {
		// The label is reset from Messages2 on every command stack change.
		setText(Messages2.getMessage("Actions.Redo"));

		// Enabled exactly when the shared stack can redo.
		if (!canRedo2()) {
			setEnabled(false);
		} else {
			setEnabled(true);
		}
	}

	/**
	 * Return the label of the given command.
	 * 
	 * @param command
	 *            The command to get the description from
	 * @return The label for the command, or an empty string
	 */
	protected String getCommandLabel(Command command) {
		// A null command and a command with a null label both yield an empty string.
		if (command == null)
			return ""; //$NON-NLS-1$

		String label = command.getLabel();
		return (label != null) ? label : ""; //$NON-NLS-1$
	}

	/**
	 * Execute this Action.
	 */
	@Override
	public void run() {
		// While the runtime is active, redo is ignored even if the action is enabled.
		if (!EditPartUtilities.isRuntimeActive()) {
			commandStack().redo();
		}
	}

	/**
	 * Update the label and enablement when the command stack changes.
	 * 
	 * @see org.eclipse.gef.commands.CommandStackListener#commandStackChanged(java.util.EventObject)
	 */
	public void commandStackChanged(EventObject event) {
		updateEnabled();
	}
}
