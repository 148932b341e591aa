package com.synezo.siteXmlDef.Igu.model.comments;

import com.synezo.evc.model.files.AttachmentFile;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.prototyper.api.comment.IRootComment;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.siteXmlDef.model.ManagedLookElement;
import com.synezo.siteXmlDef.model.ModelStore;
import com.synezo.siteXmlDef.model.CommentStore;
import com.synezo.util.beans.BeanEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class represents a comment linked to some element
 */
public final class ComponentComment extends Comment implements IRootComment, PropertyChangeListener {

	private CommentStore binding;

	/**
	 * Constructor.
	 *
	 * @param binding element store the comment is linked to (or null)
	 */
	public ComponentComment(Long code, String author, Long sequence, String content, Date creation, Date modification, AttachmentFile attachment, List<Comment> replies, Comment parent, Boolean resolved, Boolean deleted,
							Boolean archived, LegendItem legendCategory, CommentStore binding, String id) {
		// As in the base constructor, the replies argument is not kept.
		super(code, author, sequence, content, creation, modification, attachment, replies, parent, resolved, deleted, archived, legendCategory, id);
		// A non-null store is told about this comment right away. With null, the comment is
		// attached to nothing.
		if (binding != null) {
			this.binding = binding;
			this.binding.addComment(this);
		}
	}

	/**
	 * Copy constructor
	 *
	 * @param comment comment to copy, together with its replies
	 */
	public ComponentComment(ComponentComment comment) {
		// Binding, category and id are passed as null. The copy is therefore attached to no store
		// and gets a new uuid.
		this(comment.code, comment.author, comment.sequence, comment.content, new Date(comment.creationDate.getTime()),
				new Date(comment.modificationDate.getTime()), comment.attachment, new ArrayList<Comment>(comment.replies.size()),
				comment.parent, comment.resolved, comment.deleted, comment.getArchived(), null, null,null);
		for (Comment reply : comment.replies) {
			// Replies are copied as plain Comment objects, whatever their type in the source, each
			// with this copy as its parent.
			Comment replyCopy = new Comment(reply);
			replyCopy.setParent(this);
			this.replies.add(replyCopy);
		}
	}

	@Override
	public CommentStore getBinding() {
		return binding;
	}

	@Override
	public ModelStore getRequirements() {
		if (binding != null && binding.getOwner() != null) {
			return binding.getOwner().getRequirements();
		} else {
			return null;
		}
	}

    /**
     * Provides a way to change the binding of this comment
     *
     * @param newBinding - binding to move the comment to.
     */
	public void setBinding(CommentStore newBinding) {
        // The index is located through the old binding's project first, then the new one. It is
        // skipped if neither has an owner.
        if (this.binding != null || newBinding != null) {
            CommentIndex commentIndex = null;
            if (this.binding != null && this.binding.getOwner() != null) {
				commentIndex = this.binding.getOwner().getProject().getCommentIndex();
            } else if (newBinding != null && newBinding.getOwner() != null) {
				commentIndex = newBinding.getOwner().getProject().getCommentIndex();
            }

            if(commentIndex != null){
            	// Must run before the field is reassigned, because the old store is needed to take
            	// the comment out of its previous group.
            	commentIndex.moveComment(this.binding, newBinding, this);
			}

            if(newBinding != null && newBinding.getOwner() != null){
            	// As in the lookup above, newBinding's owner is checked for null before it is
            	// used.
            	newBinding.getOwner().linkComment(this);
			}

        }
        // Assigned even when both old and new are null.
        this.binding = newBinding;
	}

	///////////////////////////////////////////////////////////
	//  METHOD NAME: onBeanEvent
	//  PARAMETERS:
	//      event - The event received.
	//  RETURN: void
	//  DESC: Called when a bean event is received.
	///////////////////////////////////////////////////////////
	@Override
	public void onBeanEvent(BeanEvent event) {
		// Forwards these two events with this comment as the source, so listeners on the comment
		// see changes of the bound element.
		if (event.getName().equals("_refresh_properties")) {
			notifyChange("_refresh_properties", this, null);
		} else if (event.getName().equals("_changeID")) {
			notifyChange("_changeID", this, null);
		}

	} // public void onBeanEvent(BeanEvent)

	public ICanvasComponent getApiRelatedComponent() {
		ICanvasComponent component = null;
		if (binding != null) {
			ManagedLookElement owner = binding.getOwner();
			if (owner instanceof ICanvasComponent) {
				component = (ICanvasComponent) ComponentUtils.resolveTarget((ITarget) (ICanvasComponent) owner);
			}
		}
		return component;
	}

	public IScenario getApiRelatedScenario() {
		IScenario scenario = null;
		if (binding != null) {
			ManagedLookElement owner = binding.getOwner();
			if (owner instanceof IScenario) {
				// Returns the owner only when it is a scenario, otherwise null.
				return (IScenario) owner;
			}
		}
		return null;
	}
}
