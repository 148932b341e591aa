/*
 * Merges table cells, with its enabled state driven by the graphical viewer's selection. The
 * constructor registers the action as a selection listener. Each selection change clears the
 * stored operation, expands the selection to groups, passes the selected models to each
 * MergeCellsOperation found on the selected edit parts, and keeps one that reports itself
 * available. run wraps the stored operation in an OperationCommand on the shared stack.
 * detachFromViewer unregisters the listener and nulls the viewer.
 */
package com.synezo.evc.igu.actions.tables;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.operations.actions.tables.MergeCellsOperation;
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

public class MergeCellsAction extends Action implements ISelectionChangedListener {
	
	public static final String ACTION_ID = "com.synezo.evc.igu.actions.MergeCellsAction";
	
	Command command;
	/**
	 * Operation chosen by the latest selection change, or null when none applies; run does nothing
	 * while it is null.
	 */
	Operation operation;
	private AbstractEVCGefEditor editor;
	private EditPartViewer viewer;
	
	private final ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
	
	
	public MergeCellsAction (AbstractEVCGefEditor eeditor) {
		editor = eeditor;
		viewer = editor.getGraphicalViewer();
		setId(ACTION_ID);
		setText(bundle.getString("mergeCells"));
		// Registering here means the enabled state follows the selection from construction until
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
		// Cleared first so an operation kept from an earlier selection cannot be run against the
		// new one.
		operation = null;
		List<EditPart> selection = new ArrayList<EditPart>();
		selection.addAll(viewer.getSelectedEditParts());
		//Expand the selection to the groups of the elements selected
		selection = EditPartGroupUtils.resolveSelection(selection);
		
		// Each candidate operation receives the models of the whole expanded selection, not only
		// its own part's model; selecting three cells hands all three models to every
		// MergeCellsOperation met.
		List<Object> modSelection = toModels(selection);
		for (Object o : selection) {
			// A selected part that is not a ModelEditPart throws ClassCastException, which only
			// disables the action for now; the loop then moves on to the next part.
			try {
				ModelEditPart m = (ModelEditPart) o;
				List<Operation> ops = m.getOperations();
				for (Operation op : ops) {
					if (op instanceof MergeCellsOperation) {
						((MergeCellsOperation)op).setItems(modSelection);
						if (op.isAvailable()) {
							setEnabled(true);
							operation = op;
							// This break leaves only the inner loop, so a later edit part with an
							// available merge operation replaces the one stored here.
							break;
						}
					} 
				}
			} catch (Exception e) {
				setEnabled(false);
			}
		}
		// The final state depends only on whether an operation was kept, so it overrides any
		// disabling done in the catch block.
		setEnabled(operation != null);

	}
	
	/**
	 * Maps edit parts to their models in the same order, one entry per part.
	 */
	private List<Object> toModels(List<EditPart> editparts) {
		List<Object> models = new ArrayList<Object>();
		for (EditPart ep : editparts) { 
			models.add(ep.getModel());
		}
		return models;
	}

}
