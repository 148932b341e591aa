package com.synezo.evc.gui.main.actions.commentable;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

/**
 * Shows the component the first selected comment is attached to: its editor and canvas are opened
 * and the component is selected there.
 */
public class ShowComponentAction extends ItemsAction {

    public ShowComponentAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        // The context menu offers this action only for a comment attached to a component.
        Comment comment = (Comment) items.get(0);
        Application.instance.getEditorManager().selectItem(comment.getBinding().getOwner());
        return ActionStatus.OK;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("ShowComponentAction.name");
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.SHOW_COMMENT_COMPONENT;
    }
}
