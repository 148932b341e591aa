/*
 * Adds a new reply comment under the target comment; the target itself is left unchanged.
 * doExecute reads the author, text, category, attachment and user id from the settings and picks
 * the parent. It builds the reply once and then calls doRedo. doRedo and doUndo attach or detach
 * that one reply from the parent's replies, the comment collection and the reply's binding, each
 * queuing a Binding entry for the other direction. getSettings describes the target, not the
 * reply: its code, binding and category, plus the items of the "CommentModel" legend.
 */
package com.synezo.evc.operations.commentables.comments;

import com.synezo.evc.model.files.AttachmentFile;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.ComponentComment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentCollection;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class EditCommentOperation2 extends BaseCommentOperation {
    private Comment parentComment;
    private Comment newComment;
    private Long userId;
    private String author;

    public EditCommentOperation2(ModelElement source, Long userId, String author) {
        super(source);
        this.userId = userId;
        this.author = author;
    }

    /**
     * The target must be a Comment; any other type makes this cast throw.
     */
    protected Comment getTargetComment() {
        return (Comment) target;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        Date now = new Date();

        String author = this.settings.getTyped(String.class, ParameterKeyType.AUTHOR.name());
        String text = this.settings.getTyped(String.class, ParameterKeyType.TEXT.name());
        LegendItem category = this.settings.getTyped(LegendItem.class, ParameterKeyType.CATEGORY.name());
        AttachmentFile attachment = this.settings.getTyped(AttachmentFile.class, ParameterKeyType.ATTACHMENT.name());
        Long userId = this.settings.getTyped(Long.class, ParameterKeyType.USER_ID.name());

        // A ComponentComment target becomes the parent itself; for any other target its parent is
        // used, so replying to a reply attaches the new comment one level up.
        this.parentComment = getTargetComment() instanceof ComponentComment ? getTargetComment() : getTargetComment().getParent();

        // The reply gets a fresh code, the same instant for both dates and the parent chosen
        // above; it is built once so redo reattaches this same instance.
        newComment = new Comment(CommentCollection.nextCode(), author, userId, text,
                now, now, attachment, new ArrayList<>(),
                parentComment, true, false, false, category, null);

        CommentsManagerModel.setLastAuthor(author);

        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Undo runs the redo steps in reverse: off the parent's replies, out of the collection,
        // then off the binding.
        parentComment.removeReply(newComment);
        commentRoot.removeComment(newComment, true);
        if (newComment.getBinding() != null) {
            newComment.getBinding().removeComment(newComment);
        }

        // The parent, not the project, is the element the queued redo entry refers to.
        addRedoEntry(new Binding(parentComment, "deleteComment", null, newComment));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Redo links the reply to its parent before it joins the collection and its binding.
        parentComment.addReply(newComment);
        commentRoot.addComment(newComment);
        if (newComment.getBinding() != null) {
            newComment.getBinding().addComment(newComment);
        }

        addUndoEntry(new Binding(parentComment, "createComment", null, newComment));

        return TaskStatus.OK;
    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag settings = super.getSettings();
        settings.put(ParameterKeyType.AUTHOR.name(), author);
        // These values come from the target comment, so they stay valid before doExecute has
        // created the reply.
        settings.put(ParameterKeyType.CODE.name(), getTargetComment().getCode());
        settings.put(ParameterKeyType.ELEMENT.name(), getTargetComment().getBinding());
        settings.put(ParameterKeyType.CATEGORY.name(), getTargetComment().getLegend());
        settings.put(ParameterKeyType.CATEGORY_LIST.name(),
                commentRoot.getProject().getLegendModel().getLegend("CommentModel").getItems());

        return settings;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

	@Override
	public List<ModelElement> getSourceModels() {
		// Null until doExecute has run.
		return Arrays.asList(newComment);
	}

}
