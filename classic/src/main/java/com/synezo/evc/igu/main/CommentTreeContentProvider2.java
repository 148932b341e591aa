/*
 * Feeds a tree viewer with comment threads, with top-level comments as roots and replies as their
 * children. Each instance serves either a comments panel or the project-wide comments editor; each
 * constructor sets one owner and leaves the other null. Roots are taken from the whole project or
 * from one commentable model, then filtered by folder visibility.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class CommentTreeContentProvider2 implements ITreeContentProvider {
	
	final CommentsPanel owner;
	
	/**
	 * The comments editor, which lists all the project's comments; null for a panel.
	 */
	private final CommentsComposite2 composite;

	CommentTreeContentProvider2(CommentsPanel owner) {
		this.owner = owner;
		this.composite = null;
	}

	CommentTreeContentProvider2(CommentsComposite2 composite) {
		this.owner = null;
		this.composite = composite;
	}

	/**
	 * Copies the replies into an array in list order; a comment with no replies yields an empty
	 * array.
	 */
	public Object[] getChildren(Object parentElement) {
		Comment c = (Comment)parentElement;
		Comment[] children = new Comment[c.getReplies().size()];
		for(int i = 0;i<c.getReplies().size();i++){
			children[i] = c.getReplies().get(i);
		}
		return children;
	}
	
	public Object getParent(Object element) {
		return null;
	}
	
	public boolean hasChildren(Object element) {
		if(element instanceof Comment){
			if (((Comment)element).getReplies().size() > 0)
				return true;
			else
				return false;
		}
		return false;
	}
	
	public Object[] getElements(Object inputElement) {
		
		List elements = new ArrayList();
		// When an editor is set, the manager comes from the editor's project model; otherwise it
		// comes from the panel's project.
		CommentsManagerModel manager = (composite != null ? CommentsComposite2.projectModelOf(composite) : CommentsPanel.getProject(owner)).getComments_manager();
		List commentsList = new ArrayList();
		// The full project comment list is used for the editor, and for a panel whose scope equals
		// "all" ignoring case, as long as a manager exists. Otherwise only the panel's commentable
		// model is read, or nothing when the panel has no model.
		if((composite != null || CommentsPanel.getScope(owner).equalsIgnoreCase("all")) && manager!=null){
			commentsList.addAll(manager.getAllComments());
		}
		else{
			if(CommentsPanel.getCommentableModel(owner)!=null){
				Hashtable commentsTable = CommentsPanel.getCommentableModel(owner).getCommentable().getAllComments();
				for(Long idComment : (Set<Long>)commentsTable.keySet())
					commentsList.add((Comment)commentsTable.get(idComment));
			}
			else{
				commentsList = new ArrayList();
			}
		}
		// Only comments without a parent become roots; replies are reached through getChildren.
		for(Comment c: (List<Comment>)commentsList){
			if(c.getParent() == null && isVisibleComment(c)){
				elements.add(c);
			}
		}
		return elements.toArray();
	}
	
	private boolean isVisibleComment(Comment c){
		
		if (c == null)
			return false;
	
		boolean templatesShowing = Application.folderVisibility.isShowing("1");
		boolean scenariosShowing = Application.folderVisibility.isShowing("2");
		if(c.getCommentable() == null)
			return true;
		AbstractCommentableModel commentedElement = c.getCommentable().getItem();
		
		// Comments on activity scenarios are hidden while scenarios are not showing. Comments on
		// items whose group's canvas object is a Template are hidden while templates are not
		// showing. A comment with no commentable is always shown.
		if(!scenariosShowing && c.getCommentable() != null && commentedElement instanceof ActivityScenarioModel)
			return false;
		
		if(!templatesShowing && (c.getCommentable() != null) && (commentedElement instanceof IItem) && (((IItem)commentedElement).getParentItemGroup().getCanvasObject() instanceof Template))
			return false;
		
		return true;
	}
	
	public void dispose() {
		
	}
	
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
	}
}
