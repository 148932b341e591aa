/*
 * Moves a root comment from whatever element holds it onto a chosen element, or leaves it
 * unattached when that element is null, as an undoable operation. doOperation is called twice: the
 * first call checks the request and replaces the parameter list with one Boolean confirmation, and
 * the second call reads that answer and applies the move. The element the comment had before is
 * saved so undo can reattach it there. Each step records property changes so the views refresh the
 * affected items' names. Selection and focus go to the target element's item, or to the comments
 * manager when there is no target.
 */
package com.synezo.evc.operations.comments;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.ICommentsElement;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

/**
 *
 *         This class is used to associate a comment to an element in the site.
 */

public class AssociateCommentOperation extends Operation {

    private final static ResourceBundle generalMessagesBundle = ResourceBundle.getBundle(
            "locale.GeneralMessages", SXDLocale.getCurrent());

    private final static ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale
            .getCurrent());

    private final static ResourceBundle exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale
            .getCurrent());

    /**
     * The comment being moved; later steps cast it to RootComment, which the parent check in the
     * first call allows.
     */
    private Comment comment;

    private ICommentsElement element;

    /**
     * Set only when the confirmation is accepted; holds the comment's earlier element, possibly
     * null, so undo can restore it.
     */
    private ICommentsElement previousElement;

    /**
     * Switches doOperation from its confirmation step to its apply step; it is never reset, so any
     * later call goes straight to reading the answer.
     */
    private boolean confirmed = false;

    private CommentsManagerModel commentsManager;

    public AssociateCommentOperation(Comment comment, ICommentsElement element, AbstractModel model) {
        super(model);
        this.comment = comment;
        this.element = element;
        // The model passed in must be the comments manager, or this cast fails.
        this.commentsManager = (CommentsManagerModel) model;
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        return new Vector<OperationParameter>();
    }

    @Override
    public int doOperation(List<OperationParameter> params) {
        // the first call asks for confirmation, the second one applies it
        if (!confirmed) {
            // Identity check: associating a comment with the element it already has is rejected
            // with a localized message and -2.
            if (comment.getComponent() == element) {
                label = exceptionsBundle.getString("relation_comment_exists");
                return -2;
            } else if (comment.getParent() != null) {
                label = "The replies can't be associated to elements. Only the root messages can.";
                return -2;
            }

            // The caller's list is cleared and reused, so the confirmation answer is found at
            // index 0 on the second call.
            params.clear();
            OperationParameter paramConfirm = new OperationParameter();
            paramConfirm.setName(buildConfirmationMessage());
            paramConfirm.setType(Boolean.class);
            params.add(paramConfirm);
            confirmed = true;
            // Returning 3 asks the caller to show the new parameter and call doOperation again.
            return 3;
        }

        // The value must be non-null; declining returns 2 and changes nothing.
        if (params.get(0).getValue().equals(Boolean.TRUE)) {
            previousElement = comment.getComponent();
            if (previousElement != null) {
                // Detaching from the old element first keeps the comment from being listed on two
                // elements at once.
                detach(previousElement, (RootComment) comment);
                addRedoProperty(new PropertyChangeRecord(previousElement.getItem(),
                        "_name"));
            }
            if (element != null) {
                attach(element, (RootComment) comment);
            }
            // Recorded even when element is null, the case where the comment is only detached.
            addRedoProperty(new PropertyChangeRecord(commentsManager.getProject(),
                    "associate_comment", comment, element));
            addRedoProperty(new PropertyChangeRecord(commentsManager.getProject(),
                    "comment_focus"));
            if (element != null) {
                addRedoProperty(new PropertyChangeRecord(element.getItem(),
                        "_name"));
            }
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * The comment's component is set even when comp is null, which is how a comment ends up
     * unattached.
     */
    private void attach(ICommentsElement comp, RootComment comment) {
        comment.setComponent(comp);
        if (comp != null) {
            comp.addComment(comment);
        }
    }

    /**
     * Removes the comment from the element's list before clearing its link, the reverse order of
     * attach.
     */
    private void detach(ICommentsElement comp, RootComment comment) {
        if (comp != null) {
            comp.removeComment(comment);
        }
        comment.setComponent(null);
    }

    @Override
    public int undo() {
        // Reverses the move: detach from the target, then reattach to the previous element, which
        // may be null.
        detach(element, (RootComment) comment);
        attach(previousElement, (RootComment) comment);
        if (previousElement != null) {
            addUndoProperty(new PropertyChangeRecord(commentsManager.getProject(),
                    "associate_comment", comment, previousElement));
            addUndoProperty(new PropertyChangeRecord(previousElement.getItem(),
                    "_name"));
        } else {
            // With no previous element the record carries a null comment and the target element.
            addUndoProperty(new PropertyChangeRecord(commentsManager.getProject(),
                    "associate_comment", null, element));
        }
        if (element != null) {
            addUndoProperty(new PropertyChangeRecord(element.getItem(),
                    "_name"));
        }
        return 0;
    }

    /**
     * Example: with no element the text ends in the localized "none" and a newline; otherwise it
     * ends in the element's class name.
     */
    private String buildConfirmationMessage() {
        String s = generalMessagesBundle.getString("associateComment") + "\n\n";
        s = s + generalMessagesBundle.getString("element");
        if (element == null) {
            s = s + ": " + mainWindowBundle.getString("none") + "\n";
        } else {
            s = s + ": " + element.getClassName();
        }

        return s;
    }

    @Override
    public String getName() {
        return "associateComment";
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> models = new ArrayList<AbstractModel>();
        if (element != null) {
            models.add(element.getItem());
        }
        return models;
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        List<AbstractModel> models = new ArrayList<AbstractModel>();
        if (element != null) {
            models.add(element.getItem());
        }
        return models;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        // When the comment was only detached, focus goes to the comments manager instead.
        if (element != null) {
            return element.getItem();
        }
        return commentsManager;
    }

    @Override
    public AbstractModel getFocusModelRedo() {
        return getFocusModelUndo();
    }

}
