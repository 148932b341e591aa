/*
 * When its widget is selected, asks the owning comments tab to select the model item that a given
 * comment is attached to.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * 
 * Action for selecting the item the comment is connected to.
 *
 */
class CommentSelectionListener2 implements SelectionListener {
    final CommentsTabComposite owner;

    CommentSelectionListener2(CommentsTabComposite owner, Comment comment) {
        this.owner = owner;
        this.comment = comment;
    }

    private final Comment comment;

    /**
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(final SelectionEvent e) {
        // The comment must have a component, because its item is read without a check; default
        // selection does nothing.
        owner.selectElement(comment.getComponent().getItem());
    }

    /**
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(final SelectionEvent e) {
        // nothing
    }
}
