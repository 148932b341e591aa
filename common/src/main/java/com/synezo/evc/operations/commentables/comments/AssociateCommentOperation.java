/*
 * Moves a top-level comment from whatever comment store it is bound to onto the store given under
 * the ELEMENT setting, as an undoable operation. doExecute reads the new store from the settings
 * and the comment's current binding, then runs the same linking path as redo. Undo reverses this
 * by unlinking the comment from the new store and relinking it to the old one, which may be null.
 * Each direction queues refresh bindings on the owners of the affected stores, plus an associate
 * or disassociate binding on the comment. createResult vetoes the operation before it runs when no
 * store is given or the comment is already bound to that store.
 */
package com.synezo.evc.operations.commentables.comments;

import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.ComponentComment;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.CommentStore;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class AssociateCommentOperation extends BaseCommentOperation implements IMetrizable {
	
	/**
	 * Store the comment is moved onto, read from the settings in doExecute.
	 */
	private CommentStore newElement;
	/**
	 * Store the comment was bound to before execution, or null when it was unbound; undo relinks
	 * the comment to it.
	 */
	private CommentStore oldElement;
	
	public AssociateCommentOperation(ModelElement target) {
		super(target);
	}
	
	private Comment getComment() {
		return (Comment) this.target;
	}
	
	/**
	 * Only comments with no parent can be associated, so replies are refused.
	 */
	@Override
	public boolean canExecute() {
		if (getComment().getParent() != null) {
			return false;
		}
		return true;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		this.newElement = this.settings.getTyped(CommentStore.class, ParameterKeyType.ELEMENT.name());
		// Captured before doRedo changes the binding; otherwise undo would have no binding to
		// restore.
		this.oldElement = this.getComment().getBinding();
		
		return doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		try {
			unlinkElement(this.newElement, (ComponentComment) this.getComment());
			// When the old store is null, linkElement only sets the binding to null, so the
			// comment ends up unbound.
			linkElement(this.oldElement, (ComponentComment) this.getComment());
			if (this.oldElement != null) {
				this.addRedoEntry(new Binding(this.oldElement.getOwner(), "_refreshMarker"));
			}
		} catch (ExecutionException ex) {
			throw passThrough(ex);
		}
		this.addRedoEntry(new Binding(this.newElement.getOwner(), "_refreshMarker"));
		this.addRedoEntry(new Binding((ComponentComment) this.getComment(), "disassociate_comment"));
		
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		try {
			if (this.oldElement != null) {
				unlinkElement(this.oldElement, (ComponentComment) this.getComment());
				addUndoEntry(new Binding(this.oldElement.getOwner(), "_refreshMarker"));
			}
		} catch (ExecutionException ex) {
			throw passThrough(ex);
		}
		
		try {
			if (this.newElement != null) {
				linkElement(this.newElement, (ComponentComment) this.getComment());
				addUndoEntry(new Binding(this.newElement.getOwner(), "_refreshMarker"));
			}
		} catch (ExecutionException ex) {
			throw passThrough(ex);
		}
		this.addUndoEntry(new Binding((ComponentComment) this.getComment(), "associate_comment"));
		
		return TaskStatus.OK;
	}

	/**
	 * Sets the comment's binding first, then adds the comment to the store; a null store leaves
	 * the comment unbound and adds it nowhere.
	 */
	private void linkElement(CommentStore element, ComponentComment comment) throws ExecutionException {
		comment.setBinding(element);
		if (element != null) {
			element.addComment(comment);
		}
	}

	/**
	 * Mirror of linkElement: removes the comment from the store, if there is one, then clears its
	 * binding.
	 */
	private void unlinkElement(CommentStore element, ComponentComment comment) throws ExecutionException {
		if (element != null) element.removeComment(comment);
		comment.setBinding((CommentStore) null);
	}
	
	/**
	 * Does not call super, so the blank-text check of the base class is not applied here. Example:
	 * if the ELEMENT setting names the store the comment is already bound to, the result carries
	 * CANCEL true and RELATION_COMMENT_EXISTS.
	 */
	@Override
	public PropertyBag createResult(SharedPropertyBag contextSettings) {
		PropertyBag result = new PropertyBag();
		CommentStore newElement = this.settings.getTyped(CommentStore.class, ParameterKeyType.ELEMENT.name());
		if (newElement == null || newElement == getComment().getBinding()) {
			result.put(ParameterKeyType.CANCEL.name(), Boolean.valueOf(true));
			result.put(ParameterKeyType.DOE.name(), ErrorKeyType.RELATION_COMMENT_EXISTS.name());
		}
		
		return result;
		
	}
	
	@Override
	public List<ModelElement> getSourceModels() {
		return Arrays.asList(new ModelElement[] { newElement.getOwner() });
	}
	
	/**
	 * Falls back to the source models when the comment had no earlier binding.
	 */
	@Override
	public List<ModelElement> getTargetModels() {
		if (this.oldElement != null) return Arrays.asList(new ModelElement[] { this.oldElement.getOwner() });
		return getSourceModels();

	}
	
	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.ASSOCIATE_COMMENT;
	}
	
	@Override
	public MetricTypes getMetricType() {
		return MetricTypes.JP_OP;
	}

	/**
	 * Returns its argument unchanged, so each catch block rethrows the same exception.
	 */
	private static ExecutionException passThrough(ExecutionException t) {
		return t;
	}
}
