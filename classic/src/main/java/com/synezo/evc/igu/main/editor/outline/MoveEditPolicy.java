/*
 * Lets a tree node be moved by handing its own move request to its parent. A REQ_MOVE on the host
 * becomes a REQ_MOVE_CHILDREN on the parent that names only the host and keeps the same location,
 * and the parent's policies build the command. Other request types get no command from this
 * policy.
 */
package com.synezo.evc.igu.main.editor.outline;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * The Class MoveEditPolicy.
 */
public class MoveEditPolicy extends AbstractEditPolicy {

    /* (non-Javadoc)
     * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
     */
    @Override
    public Command getCommand(Request request) {
        if (REQ_MOVE.equals(request.getType())) {
            return getMoveCommand((ChangeBoundsRequest) request);
        }
        // Null means this policy contributes nothing for the request.
        return null;
    }

    /**
     * Request to move.
     *
     * @param request
     *            the ChangeBoundsRequest
     * @return the move command
     */
    protected Command getMoveCommand(ChangeBoundsRequest request) {
        EditPart parent = getHost().getParent();
        if (parent != null) {
            // Only the host goes into the new request and only the location is copied; other parts
            // and data in the original request are not passed on.
            ChangeBoundsRequest request1 = new ChangeBoundsRequest(REQ_MOVE_CHILDREN);
            request1.setEditParts(getHost());
            request1.setLocation(request.getLocation());
            return parent.getCommand(request1);
        }
        // A part with no parent cannot be moved, so a command that can never execute is returned.
        return UnexecutableCommand.INSTANCE;
    }

}
