package com.synezo.evc.gui.main.editor;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.editor.ui.palettes.comments.CommentTreeItem;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.model.CommentStore;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.transformation.FilteredList;
import javafx.scene.image.Image;

/**
 * Tree model over the current context's comments. It clears the selection and rebuilds on comment
 * events from the editor context.
 */
public class CommentsTree extends TreeNode<Comment> implements PropertyChangeListener {

    private CommentStore commentsModel;
    public boolean filterActive = false;
    public FilteredList<Comment> filteredComments;

    public CommentsTree(Comment root, AutoWidthTreeTableView tree) {
        super(root, tree);

        // Captured once at construction. getComments instead reads the store of whichever context
        // is current at each call.
        commentsModel = EditorContext.getInstance().getCommentStore();
    }

    /**
     * Gets all the model children.
     *
     * @return the children
     */
    protected List<Comment> getComments() {
        // With the filter on, filteredComments is returned as it is. Otherwise each call builds a
        // new list that skips comments marked deleted.
        return filterActive ? filteredComments : (List) EditorContext.getInstance().getCommentStore().getComments().stream().filter(o -> !o.isDeleted()).collect(Collectors.toList());
    }

    @Override
    public void registerListener() {
        super.registerListener();
        // Registers on the current context, so unregisterListener must run while that same context
        // is still current.
        EditorContext.getInstance().addListener(this);
    }

    @Override
    public void unregisterListener() {
        // Removes in the reverse order of registerListener.
        EditorContext.getInstance().removeListener(this);
        super.unregisterListener();
    }

    @Override
    protected TreeNode<Comment> createItemNode(Comment e) {
        CommentTreeItem node = new CommentTreeItem(e, tree);
        return node;
    }

    @Override
    public Image getIconFor(String resourceName) {
        // No icons are supplied; every resource name yields null.
        return null;
    }

    @Override
    public void handleChange(PropertyChangeEvent event) {
        // Each handled event clears the selection first, so no stale comment stays selected.
        // Deletion does a full reload, while create and refresh call refresh(true). Other property
        // names are ignored, and a null name throws NullPointerException.
        if (event.getPropertyName().equals("deleteComment")) {
            tree.getSelectionModel().clearSelection();
            reload();
        } else if (event.getPropertyName().equals("createComment")) {
            tree.getSelectionModel().clearSelection();
            refresh(true);
        } else if (event.getPropertyName().equals("refreshComments")) {
            tree.getSelectionModel().clearSelection();
            refresh(true);
        }
    }

}
