package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.Messages2;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.operations.actions.GroupOperation;
import com.synezo.evc.operations.actions.UngroupOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * One-button map for UNGROUP and GROUP actions with their respective ids and labels.
 * Only calls GROUP action or UNGROUP action, whichever is the current state.
 * The state depends on the selected edit parts of the viewer: a single one
 * or more than one of <code>Model</code> items.
 * 
 *
 */
public class GroupToggleAction extends Action implements ISelectionChangedListener {

	public static final String groupActionId = "com.synezo.evc.igu.actions.ae";

	protected EditPartViewer viewer;
	private GroupMode toggleState = GroupMode.GROUP;

	/**
	 * Creates the action for the given viewer.
	 */
	public GroupToggleAction (EditPartViewer viewer) {
		super ();
		setId(groupActionId);
		// Only the initial state. Then it depends on viewer selection.
		setText(Messages2.getMessage("GroupToggleAction.0")); // "Group";
		setActionDefinitionId("com.synezo.evc.operations.actions.GroupOperation.command");

		this.viewer = viewer;
		if (viewer != null) { // If the viewer is null, the action never will change.
			viewer.addSelectionChangedListener(this);
		}
	}

	/**
	 * Executes the action defined by the current state.
	 */
	@Override
	public void run () {
		List<Object> items;
		List<EditPart> editParts = new ArrayList<EditPart>();
		editParts.addAll(viewer.getSelectedEditParts());
		// Only top-level edit parts count, both here and in selectionChanged.
		editParts = EditPartGroupUtils.getTopLevelItems(editParts);

		if (editParts.size() > 0) {
			// The first part's model goes to the operation. When enabled for UNGROUP, that is the
			// only selected part.
			AbstractModel ascenModel = (AbstractModel)editParts.get(0).getModel();

			Operation op = null;
			
			// toggleState is set by selectionChanged. Only GROUP passes the selected models to the
			// operation.
			switch (toggleState) {
			case GROUP:
				op = new GroupOperation(ascenModel);
				items = collectModels(editParts);
				((GroupOperation) op).setItems(items);
				break;

			case UNGROUP:
				op = new UngroupOperation(ascenModel);
				break;
			}
			
			OperationCommand opCommand = new OperationCommand(op);
			// Runs on the shared Application.commandStack, which CloseProjectAction sets to null
			// when a project closes.
			Application.commandStack.execute(opCommand);
		}
	}

	public void detachViewer() {
		viewer.removeSelectionChangedListener(this);
		viewer = null;
	}
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		List<EditPart> editParts = new ArrayList<EditPart>();
		editParts.addAll(viewer.getSelectedEditParts());
		editParts = EditPartGroupUtils.getTopLevelItems(editParts);
		
		// A single part gives UNGROUP, enabled only when its model is a GroupContainer. Any other
		// single model leaves GROUP disabled.
		if (editParts.size() == 1) {
			setToggleState(GroupMode.GROUP);
			if (!(editParts.get(0).getModel() instanceof GroupContainer)) { // Only enabled if is a GROUP.
				setEnabled(false);
			} else {
				setToggleState(GroupMode.UNGROUP);
				setEnabled(true);
			}
		} else if (editParts.size() > 1) {
			// With several parts the mode is GROUP. Any model that is not an IItem, or is a
			// TextCell, disables the action at once.
			setToggleState(GroupMode.GROUP);
			for(EditPart editPart : editParts) {
				Object model = editPart.getModel();
				// Text cells are excluded.
				if (!(model instanceof IItem) || model instanceof TextCell) {
					setEnabled(false);
					return;
				} else if (model instanceof IItem) {
					IItem item = (IItem)model;
					if (item.canGroup()	&& !(item.getParentItemGroup() instanceof GroupContainer)) {
						setEnabled(true);
					} else {
						setEnabled(false);
						return;
					}
				}
			}
		}
		else{
			// An empty selection disables the action.
			setToggleState(GroupMode.GROUP);
			setEnabled(false);
		}
	}
	
	private void setToggleState(GroupMode targetState) {
		toggleState = targetState;
		
		switch (targetState) {
		case GROUP:
			setText(Messages2.getMessage("GroupToggleAction.0")); // "Group";
			break;

		case UNGROUP:
			setText(Messages2.getMessage("GroupToggleAction.1")); // "Ungroup";
			setActionDefinitionId("com.synezo.evc.operations.actions.GroupOperation.command");
			break;
		}
	}
	
	/**
	 * Models keep the order of the edit parts.
	 */
	private List<Object> collectModels(List<EditPart> editParts) {
		List<Object> list = new ArrayList<Object>();

		for (EditPart editPart : editParts) {
			list.add(editPart.getModel());
		}

		return list;
	}
}
