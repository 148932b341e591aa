/*
 * Creates a new comment in the current project's comment collection and, when a source element was
 * given, links it to that element's comment store. doExecute reads the text, author, attachment
 * and user id from the settings and builds the comment once. It then hands off to doRedo, so the
 * first run and every redo take the same path. doRedo and doUndo add or remove that same comment
 * object from the collection and its binding. Each also queues a Binding entry for the opposite
 * direction, plus a marker refresh on the store's owner when a store exists.
 */
package com.synezo.evc.operations.commentables.comments;

import com.synezo.evc.model.files.AttachmentFile;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.model.CommentStore;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.comments.ComponentComment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentCollection;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class AddCommentOperation extends BaseCommentOperation {

    private ComponentComment comment;
    private CommentStore marker;
    private Long userId;
    private String author;

    public AddCommentOperation(ModelElement source, Long userId, String author) {
        super(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getComments());
        // The store is null when no source element is given; every later use of it checks for null
        // first.
        marker = source != null ? source.getCommentStore() : null;
        this.userId = userId;
        this.author = author;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        Date now = new Date();

        String text = settings.getTyped(String.class, ParameterKeyType.TEXT.name());
        // These locals hide the fields of the same name, so the author and user id given to the
        // constructor reach the comment only through what the settings hold.
        String author = this.settings.getTyped(String.class, ParameterKeyType.AUTHOR.name());
        AttachmentFile attachment = this.settings.getTyped(AttachmentFile.class, ParameterKeyType.ATTACHMENT.name());
        Long userId = this.settings.getTyped(Long.class, ParameterKeyType.USER_ID.name());
        // The category is always the first item of the "CommentModel" legend; an empty item list
        // makes get(0) throw.
        LegendItem category = (LegendItem) ((List) this.commentRoot.getProject().getLegendModel().getLegend("CommentModel").getItems()).get(0);

		// The comment gets a fresh code from CommentCollection and the same instant for both
		// dates; redo reuses this instance instead of building another.
		comment = new ComponentComment(CommentCollection.nextCode(), author, userId, text,
                now, now, attachment, new ArrayList<>(),
				null, true, false, false, category, marker,
				null);

        // The comment is added to the store only here, on execute; doUndo and doRedo change the
        // collection and binding but not the store.
        if (marker != null) {
            marker.addComment(comment);
        }

        // The author is recorded as the last one used, as the edit operation also does.
        CommentsManagerModel.setLastAuthor(author);

        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Undo reverses doRedo: the comment leaves the collection first, then its binding.
        commentRoot.removeComment(comment, true);

        if (comment.getBinding() != null) {
            comment.getBinding().removeComment(comment);
        }

        // Each undo queues the entries a later redo needs, mirroring the undo entries doRedo
        // queues.
        addRedoEntry(new Binding(projectModel, "deleteComment", null, comment));

        if (marker != null) {
            addRedoEntry(new Binding(marker.getOwner(), "_refreshMarker"));
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        commentRoot.addComment(comment);

        if (comment.getBinding() != null) {
            comment.getBinding().addComment(comment);
        }

        addUndoEntry(new Binding(projectModel, "createComment", null, comment));

        if (marker != null) {
            addUndoEntry(new Binding(marker.getOwner(), "_refreshMarker"));
        }

        return TaskStatus.OK;
    }

    @Override
    public SharedPropertyBag getSettings() {
        // The store, author and user id from the constructor are added to the bag returned by the
        // base class.
        SharedPropertyBag settings = super.getSettings();
        settings.put(ParameterKeyType.ELEMENT.name(), marker);
        settings.put(ParameterKeyType.AUTHOR.name(), author);
        settings.put(ParameterKeyType.USER_ID.name(), userId);
        return settings;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

	@Override
	public List<ModelElement> getSourceModels() {
		// The comment is null until doExecute runs, so the list then holds a single null element.
		return Arrays.asList(comment);
	}

}
