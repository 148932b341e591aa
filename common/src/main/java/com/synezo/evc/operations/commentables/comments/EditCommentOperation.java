/*
 * Replaces a comment's author, text, attachment and date with values from the settings, as an
 * undoable operation. doExecute reads the new values and snapshots the current ones, including the
 * legend, before running redo. Redo writes the new values with one fixed date, and undo writes
 * every snapshotted value back. getSettings fills the settings from the comment, so an editor
 * opens on the comment's current state. The model methods point at the owner of the comment's
 * bound store and fall back to the comment or the comment collection when it has none.
 */
package com.synezo.evc.operations.commentables.comments;

import com.synezo.evc.model.files.AttachmentFile;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class EditCommentOperation extends BaseCommentOperation {
	
	private String originalText;
	private String originalAuthor;
	private AttachmentFile originalAttachment;
	private String author;
	private String text;
	private AttachmentFile attachment;
	private LegendItem originalLegend;
	private Date date;
	private Date originalDate;
	
	public EditCommentOperation(ModelElement target) {
		super(target);
	}
	
	protected Comment getComment() {
		return (Comment) this.target;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
	
	@Override
	public TaskStatus doExecute() throws ExecutionException {
		this.author = this.settings.getTyped(String.class, ParameterKeyType.AUTHOR.name());
		this.text = this.settings.getTyped(String.class, ParameterKeyType.TEXT.name());
		this.attachment = this.settings.getTyped(AttachmentFile.class, ParameterKeyType.ATTACHMENT.name());
		// Taken once here, so redo always writes the same edit date.
		this.date = new Date();
		
		this.originalAuthor = this.getComment().getAuthor();
		this.originalText = this.getComment().getContent();
		this.originalAttachment = this.getComment().getAttachment();
		// Redo never changes the legend, but undo still writes this snapshot back, so undo also
		// resets any legend change made after execution.
		this.originalLegend = this.getComment().getLegend();
		this.originalDate = this.getComment().getDate();
		
		return doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		this.getComment().setAuthor(this.originalAuthor);
		this.getComment().setContent(this.originalText);
		this.getComment().setAttachment(this.originalAttachment);
		this.getComment().setLegend(this.originalLegend);
		this.getComment().setDate(this.originalDate);
		
		// Unlike redo, undo also queues a refreshComments binding on the project model of the
		// comment collection.
		this.addRedoEntry(new Binding(this.commentRoot.getProjectModel(), "refreshComments", null, this.getComment()));
		this.addRedoEntry(new Binding(this.getComment(), "refreshComments", null, this.getComment()));
		this.addRedoEntry(new Binding(this.getComment(), "_categoryChanged"));
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		this.getComment().setAuthor(this.author);
		this.getComment().setContent(this.text);
		this.getComment().setAttachment(this.attachment);
		this.getComment().setDate(this.date);
		
		this.addUndoEntry(new Binding(getComment(), "refreshComments", null, this.getComment()));
		this.addUndoEntry(new Binding(getComment(), "_categoryChanged"));
		return TaskStatus.OK;
	}
	
	@Override
	public SharedPropertyBag getSettings() {
		SharedPropertyBag settings = super.getSettings();
		
		// Uses the API author rather than getAuthor, and an empty string when the API author is
		// null.
		settings.put(ParameterKeyType.AUTHOR.name(), ((this.getComment().getApiAuthor() != null ? this.getComment().getApiAuthor() : "")));
		settings.put(ParameterKeyType.CODE.name(), this.getComment().getCode());
		// Puts the current binding, which is null for an unbound comment.
		settings.put(ParameterKeyType.ELEMENT.name(), this.getComment().getBinding());
		settings.put(ParameterKeyType.TEXT.name(), this.getComment().getContent());
		settings.put(ParameterKeyType.ATTACHMENT.name(), this.getComment().getAttachment());
		
		return settings;
	}
	
	/**
	 * Owner of the bound store, or the comment itself when it has no binding or the binding has no
	 * owner.
	 */
	@Override
	public List<ModelElement> getSourceModels() {
		List<ModelElement> result = new ArrayList<ModelElement>();
		if (this.getComment().getBinding() == null || this.getComment().getBinding().getOwner() == null) {
			result.add(this.getComment());
		} else {
			result.add(this.getComment().getBinding().getOwner());
		}
		return result;
	}
	
	@Override
	public List<ModelElement> getTargetModels() {
		List<ModelElement> result = new ArrayList<ModelElement>();
		if (this.getComment().getBinding() == null || this.getComment().getBinding().getOwner() == null) {
			result.add(this.getComment());
		} else {
			result.add(this.getComment().getBinding().getOwner());
		}
		return result;
	}
	
	/**
	 * Unlike getSourceModels, this falls back to the comment collection instead of the comment.
	 */
	@Override 
	public ModelElement getFirstSourceModel() {
		if (this.getComment().getBinding() == null || this.getComment().getBinding().getOwner() == null) {
			return this.commentRoot;
		} else {
			return this.getComment().getBinding().getOwner();
		}
	}

	@Override 
	public ModelElement getFirstTargetModel() {
		if (this.getComment().getBinding() == null || this.getComment().getBinding().getOwner() == null) {
			return this.commentRoot;
		} else {
			return this.getComment().getBinding().getOwner();
		}
	}
}
