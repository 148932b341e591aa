/*
 * Feeds the comments tree. Top-level elements come from the comments manager of the owner's
 * project, and each comment's children are its replies. The viewer's input is ignored: the project
 * is looked up through the owner on every getElements call, so a refresh picks up the latest
 * comments. No parent is reported, and dispose and inputChanged do nothing.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Supplies the project's root comments and their replies to the comments tree.
 */
class CommentTreeContentProvider implements ITreeContentProvider {
    /**
     * Used only to reach the project in getElements.
     */
    final CommentsTabComposite owner;

    CommentTreeContentProvider(CommentsTabComposite listener) {
	owner = listener;
    }

    public Object[] getElements(Object inputElement) {
	CommentsManagerModel comments_manager = CommentsTabComposite.getProjectOf(owner)
		.getComments_manager();
	// The manager's list is cast through a raw List, so each entry must really be a RootComment or
	// the loop below throws ClassCastException.
	List<RootComment> root = (List<RootComment>) (List) comments_manager.getComments();
	List<Comment> comments = new ArrayList<Comment>();
	for (RootComment rootComment : root) {
	    comments.add((Comment) rootComment);
	}
	// Returned as a new array, so the viewer never holds the manager's own list.
	return comments.toArray();
    }

    public Object[] getChildren(Object parentElement) {
	// Replies are copied into a typed array; an empty reply list gives an empty array.
	List comments = ((Comment) parentElement).getReplies();
	Comment[] result = new Comment[comments.size()];
	for (int i = 0; i < comments.size(); i++) {
	    result[i] = (Comment) comments.get(i);
	}
	return result;
    }

    public Object getParent(Object element) {
	// No parent is ever reported, so the tree cannot find a reply's ancestors from the reply
	// alone.
	return null;
    }

    public boolean hasChildren(Object element) {
	if (element instanceof Comment) {

	    // A comment has children only when it has at least one reply; any non-Comment element has
	    // none.
	    if (((Comment) element).getReplies().size() >= 1) {
		return true;
	    } else {
		return false;
	    }
	} else {
	    return false;
	}
    }

    public void dispose() {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }
}
