package com.synezo.evc.igu.gef.listado.editParts;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDragTracker2;

/**
 * Drag tracker for the move of {@link RowCellEditPart} objects. It selects
 * the dragged parts and issues a {@link MoveColumnRequest} to the target
 * edit part.
 */
public class ColumnDragTracker extends NavigationDragTracker2 {

	List<RowCellEditPart> editParts = null;

	/**
	 * Creates a tracker that drags the given parts over the given list part.
	 */
	public ColumnDragTracker(DataListEditPart part,
			List<RowCellEditPart> editParts2) {
		super(part);
		this.editParts = editParts2;
		// The target is set once here and never changes, because updateTargetUnderMouse and
		// handleEnteredEditPart both return false.
		setTargetEditPart(part);

	}

	/**
	 * Performs the selection when any of the dragged parts is not selected.
	 */
	protected void performConditionalSelection() {
		// Selection runs at most once, and only if some dragged part is unselected. When all of
		// them are already selected, the current selection is kept.
		for (RowCellEditPart leditPart : editParts) {
			if (leditPart.getSelected() == EditPart.SELECTED_NONE) {
				performSelection();
				break;
			}
		}
	}

	/**
	 * Performs the selection of the dragged edit parts.
	 * <ul>
	 * <li>With CTRL pressed, deselects them if the source is selected,
	 * otherwise appends them to the selection</li>
	 * <li>With SHIFT pressed, appends them to the selection</li>
	 * <li>Otherwise they replace the current selection</li>
	 * </ul>
	 */
	protected void performSelection() {
		if (hasSelectionOccurred())
			return;
		// flag 64: selection performed
		setFlag(64, true);
		EditPartViewer viewer = getEditorViewer();
		List selected = viewer.getSelectedEditParts();
		if (getCurrentInput().isModKeyDown(SWT.MOD1)) {
			for (RowCellEditPart leditPart : editParts) {
				// The test checks the source part, not each dragged part, so with MOD1 all the
				// dragged parts are deselected together or appended together.
				if (selected.contains(getSourceEditPart()))
					viewer.deselect(leditPart);
				else
					viewer.appendSelection(leditPart);
			}
		} else if (getCurrentInput().isShiftKeyDown()) {
			for (RowCellEditPart leditPart : editParts) {
				viewer.appendSelection(leditPart);
			}
		} else {
			// The first part replaces the selection and the rest are appended, so the selection
			// ends up holding exactly the dragged parts.
			boolean first = true;
			for (RowCellEditPart leditPart : editParts) {
				if (first) {
					viewer.select(leditPart);
					first = false;
				} else {
					viewer.appendSelection(leditPart);
				}
			}
		}
	}

	/**
	 * This is left empty so the dragged cells show no source feedback.
	 */
	@Override
	protected void showSourceFeedback() {
	}

	protected void updateTargetRequest() {
		MoveColumnRequest req = (MoveColumnRequest) getTargetRequest();
		req.setEditParts(editParts);
		// Extended data is cleared on each update so that no values from an earlier update carry
		// over.
		req.getExtendedData().clear();
		req.setLocation(getLocation());
	}

	protected Request createTargetRequest() {
		MoveColumnRequest req = new MoveColumnRequest();
		req.setLocation(getLocation());
		return req;
	}

	protected Command getCommand() {
		CompoundCommand command = new CompoundCommand();
		command.setDebugLabel("Drag Object Tracker");//$NON-NLS-1$
		command.add(getTargetEditPart().getCommand(getTargetRequest()));
		// unwrap returns the single contained command itself rather than the compound wrapper.
		return command.unwrap();
	}

	/**
	 * Returning false keeps the list part from the constructor as the target wherever the pointer
	 * goes.
	 */
	protected boolean updateTargetUnderMouse() {
		return false;
	}

	protected void setTargetEditPart(EditPart editpart) {
		super.setTargetEditPart(editpart);
	}

	protected boolean handleDragStarted() {
		// drag state to drag-in-progress state
		return stateTransition(2, 4);
	}

	protected boolean handleEnteredEditPart() {
		return false;
	}

}
