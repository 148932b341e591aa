/*
 * Replies to a comment through the command stack. run() picks the author, builds an
 * EditCommentOperation2 on the first item with the REPLY dialog type and executes it inside a
 * CompoundCommand. The menu label and metric name identify the action.
 */
package com.synezo.evc.gui.main.actions.commentable;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.dialogs.comments.CommentDialogPane;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.comments.EditCommentOperation2;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.usernote.UserSession;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

/**
 * Replies to the first selected comment through the comment dialog in REPLY mode. The reply joins
 * the thread of that comment.
 */
public class ReplyCommentAction extends ItemsAction {

    public ReplyCommentAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        // The author is the signed-in user, else the last author who wrote a comment.
        Long authorId = 0L;
        // Without a signed-in user the id stays 0 and the name falls back to the last recorded
        // comment author, or to the empty string when none is recorded.
        String authorName = CommentsManagerModel.getLastAuthor() != null ? CommentsManagerModel.getLastAuthor() : "";
        // A signed-in user always wins over the last author: both id and name come from the
        // session.
        if (UserSession.getInstance().isSignedIn()) {
            authorId = UserSession.getInstance().getUser().getId();
            authorName = UserSession.getInstance().getUser().getName();
        }

        // items must hold at least one element; an empty list makes get(0) throw before any
        // operation is built.
        EditCommentOperation2 replyOperation = new EditCommentOperation2(items.get(0), authorId, authorName);
        replyOperation.getSettings().put(ParameterKeyType.TYPE.name(), CommentDialogPane.CommentDialogType.REPLY);
        return Application.instance.getCommandStack().execute(new CompoundCommand(replyOperation));
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("ReplyCommentAction.name");
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_COMMENT_REPLY;
    }
}
