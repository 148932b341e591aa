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

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;

/**
 * Action to undo the last command of the application command stack.
 * 
 */
public class UndoAction2 extends Action implements CommandStackListener {

	public static final String ID = "com.synezo.evc.igu.main.editor.actions.undoAction"; //$NON-NLS-1$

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
	public UndoAction2(EditDomain editDomain) {
		// Listens to the shared Application.commandStack, so enablement follows every change on
		// that stack.
		Application.commandStack.addCommandStackListener(this);
		// Must precede initialize(), which reads the undo label from this bundle.
		this.bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
		// initialize sets the id to the workbench undo id, but the next line replaces it with ID.
		initialize();
		setId(ID);
		setActionDefinitionId(ID + ".command"); //$NON-NLS-1$
	}

	/**
	 * Returns <code>true</code> if the command stack can undo.
	 * 
	 * @return <code>true</code> if undo() can succeed
	 */
	public boolean canUndo3() {
		return commandStack().canUndo();
	}

	private CommandStack commandStack() {
		return Application.commandStack;
	}

	/**
	 * Initializes the id, label, icon and enablement of this action.
	 */
	protected void initialize() {
		setId(ActionFactory.UNDO.getId());
		setText(bundle.getString("undo"));
		setImageDescriptor(GefResources.UNDO_ICON);
		updateEnabled();
	}

	/**
	 * Updates the enablement from the command stack.
	 */
	protected void updateEnabled() {
		// Enabled exactly when the shared stack can undo. The label set in initialize is never
		// changed afterwards.
		if (!canUndo3()) {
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
		// While the runtime is active, undo is ignored even if the action is enabled.
		if (!EditPartUtilities.isRuntimeActive()) {
			commandStack().undo();
		}
	}

	/**
	 * Update the enablement when the command stack changes.
	 * 
	 * @see org.eclipse.gef.commands.CommandStackListener#commandStackChanged(java.util.EventObject)
	 */
	public void commandStackChanged(EventObject event) {
		updateEnabled();
	}
}
