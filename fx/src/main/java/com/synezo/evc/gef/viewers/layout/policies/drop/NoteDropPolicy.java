/*
 * Turns a note drop into one AssociateCommentOperation. The note given to the constructor becomes
 * the dragged element, and the operation's settings carry the drop target's comment store rather
 * than the target itself.
 */
package com.synezo.evc.gef.viewers.layout.policies.drop;

import com.synezo.evc.gef.policies.ModelPolicy;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.comments.AssociateCommentOperation;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;

/**
 * Drop of a note: the note is associated with the element it is dropped on.
 */
public class NoteDropPolicy extends ModelPolicy {

    public NoteDropPolicy(RootComment note) {
        super(note);
    }

    @Override
    public Operation createHandler() {
        // Each call builds a new operation, so no drop shares one with another.
        AssociateCommentOperation operation = new AssociateCommentOperation(getDraggedElement());
        operation.getSettings().put(ParameterKeyType.ELEMENT.name(), getElement().getCommentStore());
        return operation;
    }
}
