package com.synezo.evc.gui.main.editor;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.editor.ui.palettes.comments.CommentTreeItem;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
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

    private CommentsManagerModel commentsModel;
    public boolean filterActive = false;
    public FilteredList<Comment> filteredComments;

    public CommentsTree(Comment root, AutoWidthTreeTableView tree) {
        super(root, tree);

        // Captured once at construction. loadChildren instead reads the store of whichever project
        // is current at each call.
        commentsModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getComments_manager();
    }

    /**
     * Gets all the model children.
     *
     * @return the children
     */
    @Override
    protected List<Comment> loadChildren() {
        // With the filter on, filteredComments is returned as it is. Otherwise each call builds a
        // new list that skips comments marked deleted.
        return filterActive ? filteredComments : (List) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getComments_manager().getComments().stream().filter(o -> !o.isDeleted()).collect(Collectors.toList());
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // Registers on the current context, so dispose must run while that same context
        // is still current.
        EditorContext.getInstance().addListener(this);
    }

    /**
     * Whether the comments can be edited in place in the tree table.
     */
    public void setEditable(boolean editable) {
        tree.setEditable(editable);
    }

    @Override
    public void dispose() {
        // Removes in the reverse order of onLoad.
        EditorContext.getInstance().removeListener(this);
        super.dispose();
    }

    @Override
    protected TreeNode<Comment> createChild(Comment e) {
        return new CommentTreeItem(e, tree);
    }

    @Override
    public Image loadIcon(String resourceName) {
        // No icons are supplied; every resource name yields null.
        return null;
    }

    @Override
    public void handleChange(PropertyChangeEvent event) {
        // Each handled event clears the selection first, so no stale comment stays selected.
        // Deletion, create and refresh each refresh the children. Other property
        // names are ignored, and a null name throws NullPointerException.
        if (event.getPropertyName().equals("deleteComment")) {
            tree.getSelectionModel().clearSelection();
            refreshChildren(true);
        } else if (event.getPropertyName().equals("createComment")) {
            tree.getSelectionModel().clearSelection();
            refreshChildren(true);
        } else if (event.getPropertyName().equals("refreshComments")) {
            tree.getSelectionModel().clearSelection();
            refreshChildren(true);
        }
    }

}
