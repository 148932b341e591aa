/*
 * Builds the two-level tree the viewer shows. getElements scans the collector's whole comment list
 * for comments with no parent, getChildren and hasChildren read a comment's replies, and getParent
 * lets the viewer walk back up. The input must be a CommentsCollector and every parent element a
 * Comment, or the casts throw ClassCastException.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.Comment;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Supplies a CommentsComposite's tree: the top-level comments its CommentsCollector holds as
 * roots, and each comment's replies as children.
 */
class CommentsCollectorContentProvider implements ITreeContentProvider {
    final CommentsComposite owner;

    CommentsCollectorContentProvider(CommentsComposite owner) {
	this.owner = owner;
    }

    public Object[] getElements(Object inputElement) {
	List<Comment> roots = new ArrayList<Comment>();
	for (Comment comment : ((CommentsCollector) inputElement).comments) {
	    // Replies sit in the same list. They are skipped here and reached through their parent's
	    // replies instead, so none appears twice.
	    if (comment.getParent() == null) {
		roots.add(comment);
	    }
	}
	return roots.toArray();
    }

    public Object[] getChildren(Object parentElement) {
	return ((Comment) parentElement).getReplies().toArray();
    }

    public Object getParent(Object element) {
	// An element that is not a Comment reports no parent.
	return element instanceof Comment ? ((Comment) element).getParent() : null;
    }

    public boolean hasChildren(Object element) {
	return element instanceof Comment && !((Comment) element).getReplies().isEmpty();
    }

    /**
     * No resources or listeners are held, so disposal and input changes need no work.
     */
    public void dispose() {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }
}
