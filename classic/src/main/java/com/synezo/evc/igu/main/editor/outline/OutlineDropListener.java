package com.synezo.evc.igu.main.editor.outline;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;

/**
 * Drop listener of the outline viewers. The edit parts dragged out of the same outline
 * (ModelDragSourceListener puts them in the EditPartViewerTransfer) are moved to the edit part
 * under the pointer: a move among its children when they already sit under it, an add otherwise.
 */
public class OutlineDropListener extends AbstractTransferDropTargetListener {

    OutlineDropListener(EditPartViewer viewer) {
        super(viewer, EditPartViewerTransfer.getInstance());
    }//end constructor

    protected OutlineDropListener(EditPartViewer viewer, Transfer transfer) {
        super(viewer, transfer);
    }//end constructor

    /**
     * Only edit parts dragged from this viewer are accepted.
     */
    public boolean isEnabled(DropTargetEvent event) {
        return getDragViewer() == getViewer() && getDraggedParts() != null && super.isEnabled(event);
    }//end isEnabled

    protected Request createTargetRequest() {
        ChangeBoundsRequest request = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
        request.setEditParts(getDraggedParts());
        return request;
    }//end createTargetRequest

    protected void updateTargetRequest() {
        ChangeBoundsRequest request = (ChangeBoundsRequest) getTargetRequest();
        request.setEditParts(getDraggedParts());
        request.setLocation(getDropLocation());
    }//end updateTargetRequest

    /**
     * The target's container policy answers REQ_MOVE_CHILDREN when every dragged part is already
     * one of its children, and REQ_ADD when at least one comes from another parent.
     */
    protected Command getCommand() {
        ChangeBoundsRequest request = (ChangeBoundsRequest) getTargetRequest();
        EditPart target = getTargetEditPart();
        String type = RequestConstants.REQ_MOVE_CHILDREN;
        for (Object part : request.getEditParts()) {
            if (((EditPart) part).getParent() != target) {
                type = RequestConstants.REQ_ADD;
            }
        }
        request.setType(type);
        Command command = target.getCommand(request);
        request.setType(RequestConstants.REQ_MOVE);
        return command;
    }//end getCommand

    protected EditPartViewer getDragViewer() {
        return EditPartViewerTransfer.getInstance().getViewer();
    }//end getDragViewer

    protected List getDraggedParts() {
        return (List) EditPartViewerTransfer.getInstance().getObject();
    }//end getDraggedParts
}//end class OutlineDropListener
