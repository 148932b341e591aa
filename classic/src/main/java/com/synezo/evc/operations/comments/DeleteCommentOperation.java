/*
 * Deletes a set of comments as an undoable operation: each one is taken off its element, removed
 * from the project's comments manager and from its parent's replies, then put back in undo.
 * removedComments keeps what doOperation removed, in order, and undo walks that list reading each
 * comment's component and parent again to reattach it. Selection goes to the one element all the
 * comments share if there is one, otherwise to the manager after deleting or to the comments
 * themselves after undoing.
 */
package com.synezo.evc.operations.comments;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.ICommentsElement;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class DeleteCommentOperation extends Operation {

    /**
     * A copy of the constructor's list, so later changes to the caller's list do not change what
     * gets deleted.
     */
    private List<Comment> comments;

    // needed to restore the comments
    private List<Comment> removedComments;

    /**
     * The field initializer runs at construction, so this is the project current when the
     * operation is created, not when it runs.
     */
    private CommentsManagerModel commentsManager = EVCProjectManagerModel
            .getEvcProjectManagerModel().getCurrentProject()
            .getComments_manager();

    /**
     *
     * @param comments the comments to be deleted
     */

    public DeleteCommentOperation(List<Comment> comments) {
        // No model goes to the base class; the commentsManager field is used instead.
        super(null);
        this.comments = new Vector<Comment>();
        removedComments = new Vector<Comment>();
        for(Comment comment : comments){
          this.comments.add(comment);
        }
    }

    /**
     * Operation implemented methods
     */

    @Override
    public List<OperationParameter> getParametersToShow() {
        return new Vector<OperationParameter>();
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
    	Comment c = null;
    	// Cleared so a repeated run does not list a comment twice for undo.
    	removedComments.clear();
    	ListIterator it = comments.listIterator();
    	while (it.hasNext()) {
    		c = (Comment) it.next();
            if (c.getComponent() != null) {
                c.getComponent().removeComment(c);
                // Records the element's item so its name display refreshes after losing the
                // comment.
                addRedoProperty(new PropertyChangeRecord(c.getComponent()
                        .getItem(), "_name"));
            } else {
                // With no element to update, the comments editor is refreshed directly.
                EditorManager.refresh(EditorType.COMMENTS);
            }
            commentsManager.removeComment(c);
    		if (c.getParent() != null) {
    		    c.getParent().removeReply(c);
    		}
    		removedComments.add(c);
    	}
        // Only the last comment processed goes into this record; with an empty list it is null.
        addRedoProperty(new PropertyChangeRecord(commentsManager.getProject(),
                "deleteComment", null,c));
        return 0;
    }

    @Override
    public int undo() {
    	ListIterator it = removedComments.listIterator();
    	Comment c = null;
        ICommentsElement comp = null;
    	while(it.hasNext()){
    		c = (Comment) it.next();
    		// Each comment is re-added to the manager, then to its element and to its parent's
    		// replies, in removal order.
    		commentsManager.addComment(c);
            comp = c.getComponent();
            if (comp != null) {
                comp.addComment(c);
                addUndoProperty(new PropertyChangeRecord(comp
                        .getItem(), "_name"));
            } else {
                EditorManager.refresh(EditorType.COMMENTS);
            }
    		if(c.getParent()!=null){
    			c.getParent().addReply(c);
    		}
    	}

        // As in doOperation, only the last restored comment is carried in the record.
        addUndoProperty(new PropertyChangeRecord(commentsManager.getProject(),
                "createComment", null,c));
        addUndoProperty(new PropertyChangeRecord(commentsManager.getProject(),
				"refreshComments"));
		addUndoProperty(new PropertyChangeRecord(commentsManager.getProject(),
				"comment_focus"));
        return 0;
    }



    public String getName() {
        return "deleteComment";
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        // Example: two comments on the same item select that item; if one sits on another item or
        // has no element, commonFocusItem turns false, the loop stops and the manager is selected.
        // An empty list leaves focusComponentModel null, so the manager is selected too.
        List<AbstractModel> models = new ArrayList<AbstractModel>();
        AbstractCommentableModel focusComponentModel = null;
        boolean commonFocusItem = true;
        for (Comment comment : comments){
        	if (comment.getComponent() != null && comment.getComponent().getItem() != null) {
                if (focusComponentModel == null) {
                    focusComponentModel = comment.getComponent().getItem();
                }
                if (focusComponentModel != comment.getComponent().getItem()) {
                    commonFocusItem = false;
                }
        	} else {
        		commonFocusItem = false;
        	}
            if (!commonFocusItem) {
                break;
            }
        }

        if(commonFocusItem && focusComponentModel != null){
            models.add(focusComponentModel);
        } else {
        	models.add(commentsManager);
        }
        return models;
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        // Same check as getSelectionModels, but without a shared item the comments themselves are
        // selected instead of the manager.
        List<AbstractModel> models = new ArrayList<AbstractModel>();
        AbstractCommentableModel focusComponentModel = null;
        boolean commonFocusItem = true;
        for (Comment comment : comments){
        	if (comment.getComponent() != null && comment.getComponent().getItem() != null) {
                if (focusComponentModel == null) {
                    focusComponentModel = comment.getComponent().getItem();
                }
                if (focusComponentModel != comment.getComponent().getItem()) {
                    commonFocusItem = false;
                }
        	} else {
        		commonFocusItem = false;
        	}
            if (!commonFocusItem) {
                break;
            }
        }

        if(commonFocusItem && focusComponentModel != null){
            models.add(focusComponentModel);
        } else {
        	models.addAll(comments);
        }
        return models;
    }

    @Override
    public List<AbstractModel> getModelsUndo() {
        // Undo always reports the comments manager as the changed model.
        List<AbstractModel> models = new ArrayList<AbstractModel>();
        models.add(commentsManager);
        return models;
    }
}
