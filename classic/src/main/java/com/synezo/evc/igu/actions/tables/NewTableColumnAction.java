/*
 * Adds a column to a table, with its enabled state driven by the graphical viewer's selection. The
 * constructor registers the action as a selection listener. Each selection change expands the
 * selection to groups and enables the action only when exactly one edit part remains and it
 * carries a NewTableColumnOperation that reports itself available. run executes that stored
 * operation as an OperationCommand on the shared stack. detachFromViewer unregisters the listener
 * and nulls the viewer.
 */
package com.synezo.evc.igu.actions.tables;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.operations.actions.tables.NewTableColumnOperation;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class NewTableColumnAction extends Action implements ISelectionChangedListener {
	
	public static final String ACTION_ID = "com.synezo.evc.igu.actions.NewTableColumnAction";
	
	Command command;
	/**
	 * Operation found by the latest selection change, or null; run does nothing while it is null.
	 */
	Operation operation;
	private AbstractEVCGefEditor editor;
	private EditPartViewer viewer;
	
	private final ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
	
	
	public NewTableColumnAction (AbstractEVCGefEditor eeditor) {
		editor = eeditor;
		viewer = editor.getGraphicalViewer();
		setId(ACTION_ID);
		setText(bundle.getString("newColumnTable"));
		// Registering here keeps the enabled state in step with the selection until
		// detachFromViewer.
		viewer.addSelectionChangedListener(this);
	}
	
	public void run() {
		if (operation!=null) {
			command = new OperationCommand(operation);
			Application.commandStack.execute(command);
		}
	}
	
	public void detachFromViewer() {
		viewer.removeSelectionChangedListener(this);
		viewer = null;
	}
	
	@SuppressWarnings("unchecked")
	public void selectionChanged(SelectionChangedEvent event) {
		// Cleared first so a stale operation is never run against a new selection.
		operation = null;
		List<EditPart> selection = new ArrayList<EditPart>();
		selection.addAll(viewer.getSelectedEditParts());
		//Expand the selection to the groups of the elements selected
		selection = EditPartGroupUtils.resolveSelection(selection);
		
		// The count is taken after group expansion. If one clicked part expands to a group of
		// three, the size is 3 and the action is disabled.
		if (selection.size() == 1) {
			try {
				// A part that is not a ModelEditPart throws ClassCastException, caught below,
				// which disables the action.
				ModelEditPart m = (ModelEditPart) selection.get(0);
				List<Operation> ops = m.getOperations();
				for (Operation op : ops) {
					if (op instanceof NewTableColumnOperation) {
						// No models are passed in; availability is decided by the operation alone.
						if (((NewTableColumnOperation)op).isAvailable()) {
							setEnabled(true);
							operation = op;
							break;
						}
					} 
				}
				// Covers a part with no matching operation, or with one that is not available.
				if (operation == null) setEnabled(false);
			} catch (Exception e) {
				setEnabled(false);
			}
		} else {
			// Reached when the selection is empty or holds more than one part.
			setEnabled(false);
		}
		
	}

}
