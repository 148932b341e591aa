/*
 * Deletes one or more comments as an undoable operation. doExecute takes the comments from the
 * SELECTED setting, or the target alone, and records each comment's date by position and a single
 * deletion timestamp. It then runs redo, which stamps the timestamp and detaches each comment from
 * its bound store, from the comment collection and, when allowed, from its parent's replies. Undo
 * walks the same list by index and restores the dates, the collection entries, store membership
 * and parent replies. The source and target model methods report one owner when every comment is
 * bound under the same one.
 */
package com.synezo.evc.operations.commentables.comments;

import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.model.ManagedLookElement;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class DeleteCommentsOperation extends BaseCommentOperation {
	
	private List<Comment> comments = new ArrayList<Comment>();
	private Date timestamp;
	/**
	 * Parallel to comments: entry i holds the date comment i had before deletion.
	 */
	private List<Date> originalDates = new ArrayList<>();
	/**
	 * When set, even resolved replies are detached from their parent; otherwise only unresolved
	 * ones are.
	 */
	private boolean forceDelete;
	
	public DeleteCommentsOperation(ModelElement target, boolean forceDelete) {
		super(target);
		this.forceDelete = forceDelete;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {

			this.comments = this.settings.getTyped(List.class, ParameterKeyType.SELECTED.name());
			if (this.comments == null) {
				this.comments = new ArrayList<Comment>();
				this.comments.add((Comment) this.target);
			}
		
		this.comments.stream().forEach(com -> this.originalDates.add(com.getDate()));
		
		// Taken once, so every redo stamps the same deletion date.
		this.timestamp = new Date();
		return doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		for (int i = 0; i < this.comments.size(); i++) {
			Comment com = this.comments.get(i);
				com.setDate(this.originalDates.get(i));
				this.commentRoot.restoreComment(com);
				if (com.getBinding() != null) {
					com.getBinding().addComment(com);
					this.addRedoEntry(new Binding(com.getBinding().getOwner(), "_name"));
				}
			
			boolean addToParent;
				// True when forced or when the comment is unresolved. A resolved comment deleted
				// without force stays in its parent's replies during redo, so undo does not add it
				// a second time.
				addToParent = (this.forceDelete || !com.getResolved()) ? true : false;
			
				if (com.getParent() != null && addToParent) {
					com.getParent().addReply(com);
				}
			
			if (com.getParent() != null)
				this.addRedoEntry(new Binding(com.getParent(), "createComment"));
		}
		this.addRedoEntry(new Binding(projectModel, "createComment"));
		
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		for (Comment com : this.comments) {
				com.setDate(this.timestamp);
				if (com.getBinding() != null) {
					com.getBinding().removeComment(com);
					this.addUndoEntry(new Binding(com.getBinding().getOwner(), "_name"));
				}

			boolean addToParent;
				addToParent = (this.forceDelete || !com.getResolved()) ? true : false;
			
			
			// The flag is computed before this call so the collection step and the parent step
			// below use the same value.
			commentRoot.removeComment(com, addToParent);

			
			if (com.getParent() != null) {
				Comment parent = com.getParent();
					if (addToParent)
						parent.removeReply(com);

				this.addUndoEntry(new Binding(parent, "deleteComment"));
			}
		}
		
		this.addUndoEntry(new Binding(projectModel, "deleteComment"));
		
		return TaskStatus.OK;
	}

	/**
	 * Returns the one owner shared by all the bound comments, otherwise the comment collection.
	 * Example: two comments bound to stores owned by A give [A]; a single unbound comment gives
	 * [commentRoot]; an empty list also gives [commentRoot] because no owner was found.
	 */
	@Override
	public List<ModelElement> getSourceModels() {
		List<ModelElement> result = new ArrayList<ModelElement>();
		ManagedLookElement commentParent = null;
		boolean canSetElement = true;
		for (Comment comment : this.comments) {
			if (comment.getBinding() == null || comment.getBinding().getOwner() == null) {
				canSetElement = false;
			} else {
				if (commentParent == null)
					commentParent = comment.getBinding().getOwner();
				if (commentParent != comment.getBinding().getOwner())
					canSetElement = false;
			}
			if (!canSetElement) break;
		}
		if (canSetElement && commentParent != null) {
			result.add(commentParent);
		} else {
			result.add(commentRoot);
		}
		return result;
	}
	
	/**
	 * Uses the same owner test as getSourceModels, but the fallback is the comments themselves, so
	 * an empty list yields an empty result.
	 */
	@Override
	public List<ModelElement> getTargetModels() {
		List<ModelElement> result = new ArrayList<ModelElement>();
		ManagedLookElement commentParent = null;
		boolean canSetElement = true;
		for (Comment comment : this.comments) {
			if (comment.getBinding() == null || comment.getBinding().getOwner() == null) {
				canSetElement = false;
			} else {
				if (commentParent == null)
					commentParent = comment.getBinding().getOwner();
				if (commentParent != comment.getBinding().getOwner())
					canSetElement = false;
			}
			if (!canSetElement) break;
		}
		if (canSetElement && commentParent != null) {
			result.add(commentParent);
		} else {
			result.addAll(comments);
		}
		return result;
	}
	
	
	private static ExecutionException passThrough(ExecutionException t) {
		return t;
	}
}
