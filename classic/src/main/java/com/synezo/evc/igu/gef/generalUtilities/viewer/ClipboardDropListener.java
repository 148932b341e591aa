package com.synezo.evc.igu.gef.generalUtilities.viewer;

import com.synezo.evc.igu.gef.clipboard.ClipboardConverter;
import com.synezo.evc.igu.gef.clipboard.ClipboardManager;
import com.synezo.evc.igu.gef.clipboard.DNDCreateNewItemOperation;
import com.synezo.evc.igu.gef.clipboard.TransferMode;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.editor.actions.ActionContext;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.jface.util.TransferDropTargetListener;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;

/**
 * Creates on the current canvas what is dropped on the viewer from outside it (prototype items,
 * files, images, rich text or text, one listener per transfer type), at the drop point, as one
 * undoable operation. The dropped data becomes items as a paste of it would.
 */
public class ClipboardDropListener extends DropTargetAdapter implements TransferDropTargetListener {

	private final EditPartViewer viewer;
	private final Transfer transfer;

	public ClipboardDropListener(EditPartViewer viewer, Transfer transfer) {
		this.viewer = viewer;
		this.transfer = transfer;
	}

	public Transfer getTransfer() {
		return transfer;
	}

	public boolean isEnabled(DropTargetEvent event) {
		return transfer.isSupportedType(event.currentDataType);
	}

	@Override
	public void dragEnter(DropTargetEvent event) {
		event.detail = DND.DROP_COPY;
	}

	@Override
	public void dragOperationChanged(DropTargetEvent event) {
		event.detail = DND.DROP_COPY;
	}

	@Override
	public void drop(DropTargetEvent event) {
		ActionContext actions = ClipboardConverter.toActions(transfer, event.data, TransferMode.DRAGANDDROP);
		if (actions == null || actions.getItems() == null || actions.getItems().isEmpty()) {
			return;
		}
		// The drop point in the canvas contents' coordinates, scroll and zoom taken off.
		org.eclipse.swt.graphics.Point onControl = viewer.getControl().toControl(event.x, event.y);
		Point location = new Point(onControl.x, onControl.y);
		((GraphicalEditPart) viewer.getContents()).getFigure().translateToRelative(location);

		DNDCreateNewItemOperation operation = new DNDCreateNewItemOperation(ClipboardManager.getCurrentItemGroup());
		List<OperationParameter> parameters = operation.getParametersToShow();
		parameters.get(0).setValue(new ArrayList<IItem>(actions.getItems()));
		parameters.get(1).setValue(new EVCPoint(location.x, location.y));
		viewer.getEditDomain().getCommandStack().execute(new FilledOperationCommand(operation, parameters));
	}
}
