/*
 * Adds a comment to a teamwork prototype at the revision given to the constructor. run reads the
 * description text and the notify flag from the action parameters. It wraps the
 * CommentCache.addComment call in a StatusTask and runs it through executeWithProgress.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.CommentCache;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

/**
 * Add to a certain change an annotation
 */
public class TeamworkAddCommentAction extends TeamworkActionBase {

    private TeamworkPrototype item;

    private Integer revisionNumber;

    public TeamworkAddCommentAction(TeamworkPrototype item, Integer revisionNumber) {
        this.item = item;
        this.revisionNumber = revisionNumber;
    }

    @Override
    public String getAccountId() {
        return Messages.getMessage("TWAddCommentToCommitAction.performMessage");
    }

    @Override
    public ActionStatus run() {
        // Both values are read from params when run is called, not at construction, so they must
        // already be in params by then.
        String description = params.get(String.class, ParameterKeyType.DESCRIPTION.name());
        Boolean notify = params.get(Boolean.class, ParameterKeyType.NOTIFY.name());

        return executeWithProgress(buildCommentTask(item, description, notify), null);
    }


    private StatusTask buildCommentTask(TeamworkPrototype itemsToComment, String description, Boolean notify) {
        return () -> {
            UsernoteStatus addCommentStatus = CommentCache.getInstance().addComment(itemsToComment, revisionNumber, description, notify);
            // A null result from addComment counts as success and maps to ActionStatus.OK. Any
            // other UsernoteStatus is returned unchanged as the task result.
            if (addCommentStatus == null) {
                return ActionStatus.OK;
            } else {
                return addCommentStatus;
            }
        };
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.ADD_ANNOTATION_TO_CHANGES;
    }

}
