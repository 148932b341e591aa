/*
 * Offers a comment for viewing. The constructor casts the first item to Comment. getParams adds
 * the comment's author, owning element, text, attachment and the VIEW dialog type to the
 * superclass parameters. run does no work and just returns OK.
 */
package com.synezo.evc.gui.main.actions.commentable;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.dialogs.comments.CommentDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

public class ViewCommentAction extends ParameterizedAction {

    protected Comment comment;

    public ViewCommentAction(List<ModelElement> items) {
        // Needs a non-empty list whose first item is a Comment; the other items are ignored.
        this.comment = (Comment) items.get(0);
    }

    @Override
    public OperationParameters getParams() {
        OperationParameters params = super.getParams();
        // A missing API author is sent as an empty string, never as null.
        params.put(ParameterKeyType.AUTHOR.name(), comment.getApiAuthor() != null ? comment.getApiAuthor() : "");
        // The element is the owner of the comment's binding, not the comment itself.
        params.put(ParameterKeyType.ELEMENT.name(), comment.getBinding().getOwner());
        params.put(ParameterKeyType.TEXT.name(), comment.getContent());
        params.put(ParameterKeyType.ATTACHMENT.name(), comment.getAttachment());
        params.put(ParameterKeyType.TYPE.name(), CommentDialogPane.CommentDialogType.VIEW);
        return params;
    }

    @Override
    public ActionStatus run() {
        return ActionStatus.OK;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("ViewCommentAction.name");
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
