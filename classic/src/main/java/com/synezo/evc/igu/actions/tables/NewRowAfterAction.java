/*
 * Inserts a table row after the selection, with its enabled state driven by the graphical viewer's
 * selection. The constructor registers the action as a selection listener. Each selection change
 * expands the selection to groups and scans the selected edit parts in order for a
 * NewRowAfterOperation that accepts all selected models. It keeps the first match, and run
 * executes it as an OperationCommand on the shared stack. detachFromViewer unregisters the
 * listener and nulls the viewer.
 */
package com.synezo.evc.igu.actions.tables;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.operations.actions.tables.NewRowAfterOperation;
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

public class NewRowAfterAction extends Action implements ISelectionChangedListener {
	
	public static final String ACTION_ID = "com.synezo.evc.igu.actions.NewRowAfterAction";
	
	Command command;
	/**
	 * Operation found by the latest selection change, or null; run does nothing while it is null.
	 */
	Operation operation;
	private AbstractEVCGefEditor editor;
	private EditPartViewer viewer;
	
	private final ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
	
	
	public NewRowAfterAction (AbstractEVCGefEditor eeditor) {
		editor = eeditor;
		viewer = editor.getGraphicalViewer();
		setId(ACTION_ID);
		setText(bundle.getString("newRowTableAfter"));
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
		// Cleared first so an operation from an earlier selection is never run.
		operation = null;
		List<EditPart> selection = new ArrayList<EditPart>();
		selection.addAll(viewer.getSelectedEditParts());
		//Expand the selection to the groups of the elements selected
		selection = EditPartGroupUtils.resolveSelection(selection);
		
		// Models of the whole expanded selection, in selection order, passed to each candidate's
		// validity check.
		List<Object> modSelection = toModels(selection);
		for (Object o : selection) {
			// Ends the outer scan at the first match, so the earliest edit part in selection order
			// provides the operation.
			boolean done = false;
			// A part that is not a ModelEditPart throws ClassCastException, which only disables
			// the action for now while the scan continues.
			try {
				ModelEditPart m = (ModelEditPart) o;
				List<Operation> ops = m.getOperations();
				for (Operation op : ops) {
					if (op instanceof NewRowAfterOperation) {
						// The check sees every selected model, so one part's operation can reject
						// a selection because of the other parts in it.
						if (((NewRowAfterOperation)op).isValidSelection(modSelection)) {
							setEnabled(true);
							operation = op;
							done = true;
							break;
						}
					} 
				}
				if (done) break;
			} catch (Exception e) {
				setEnabled(false);
			}
		}
		// This only disables. A later match has already re-enabled the action after an exception
		// on an earlier part.
		if (operation == null) setEnabled(false);
	}
	
	/**
	 * One model per edit part, kept in selection order.
	 */
	private List<Object> toModels(List<EditPart> editparts) {
		List<Object> models = new ArrayList<Object>();
		for (EditPart ep : editparts) { 
			models.add(ep.getModel());
		}
		return models;
	}

}
