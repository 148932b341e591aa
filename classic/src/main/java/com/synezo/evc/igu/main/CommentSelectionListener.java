/*
 * Bound to one Comment: selecting the widget it listens to asks CommentsPanel to select the model
 * item of that comment's component, while default selection is ignored.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CommentSelectionListener implements SelectionListener
{
    final CommentsPanel eclipseStub_outerClass;
    private final Comment comment;

    CommentSelectionListener(CommentsPanel eclipseStub, Comment comment)
    {
        eclipseStub_outerClass = eclipseStub;
        this.comment = comment;
    }

    public void widgetDefaultSelected(SelectionEvent e)
    {
    }

    public void widgetSelected(SelectionEvent e) {
        CommentsPanel.selectModelItem(comment.getComponent().getItem());
    }
}
