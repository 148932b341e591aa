/*
 * Wraps one comment as a row of the comments tree table, copying its content, author, display
 * number, dates and bound element into string properties that the table columns read. Replies
 * become child rows through loadChildren and createChild, so the tree follows the reply structure.
 * After attach the row listens to its comment and, on property events, rebuilds its children,
 * re-reads its fields or updates the related-component text. dispose removes that listener, so the
 * two calls are paired. A row built with a null comment leaves every property empty and cannot be
 * attached under another row, which is how the palette's hidden root works.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.comments;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.RootComment;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;

/**
 * Class that represents an item on the tree table
 *
 */
public class CommentTreeItem extends TreeNode<Comment> implements PropertyChangeListener {
    
    /**
     * Backing properties for the table columns. The constructor creates all of them before setting
     * any value, so they exist even for the comment-less root.
     */
    protected SimpleStringProperty author;
    protected SimpleStringProperty id;
    protected SimpleStringProperty creationTime;
    protected SimpleStringProperty lastModifiedTime;
    protected SimpleStringProperty relatedComponent;
    protected SimpleStringProperty tooltipText;    
    
    public CommentTreeItem(Comment item, AutoWidthTreeTableView treeTable) {
        super(item, treeTable);
        
        author = new SimpleStringProperty();
        id = new SimpleStringProperty();
        creationTime = new SimpleStringProperty();
        lastModifiedTime = new SimpleStringProperty();
        relatedComponent = new SimpleStringProperty();
        tooltipText = new SimpleStringProperty();
        
        // With a null comment every property stays unset; the palette's root row takes this path.
        if (item != null) {
            name.setValue(item.getContent());
            description.setValue(item.getUuid());
            author.setValue(item.getAuthor());
            // relatedComponent stays null for a comment with no binding, since describeComponent
            // assumes a binding exists.
            if (item.getBinding() != null) {
                String description = describeComponent();
                relatedComponent.setValue(description);
            }
            // A root comment shows its own index from the project's comment index, while a reply
            // shows the index of its parent, so a reply carries the number of the comment it
            // belongs to.
            if ((Object) item instanceof RootComment) {
                id.setValue("" + EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getCommentIndex().getCommentIndex(item));
            } else {
                id.setValue("" + EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getCommentIndex().getCommentIndex(item.getParent()));
            }
            // Times are stored as the string of getTime(), which the last-modified column's date
            // cell factory renders. A comment that was never modified reuses its creation time, so
            // the sorted last-modified column has a value on both branches.
            creationTime.setValue(String.valueOf(item.getCreationDate().getTime()));
            if (item.getModificationDate() != null) {
                lastModifiedTime.setValue(String.valueOf(item.getModificationDate().getTime()));
            } else {
                lastModifiedTime.setValue(String.valueOf(item.getCreationDate().getTime()));
            }
        } 
    }

    /**
     * Resets tree item color
     */
    protected void resetColor() {
        if (color != null) {
            color.setValue(Color.TRANSPARENT);
        }
    }    
    
    /**
     * Describes the element the comment is associated with.
     *
     * @return the element name, or an empty string when there is no comment
     */
    private String describeComponent(){
        // Builds the owner's display name and, for a component whose effective parent is a canvas,
        // appends that canvas's name. For example, owner "Button1" on canvas "Main" gives
        // "Button1: Component of Main". Callers check getBinding() for null first; this method
        // itself only guards against a missing comment.
        if(getValue2() == null){
            return "";
        }
        
        String description = getValue2().getBinding().getOwner().getDisplayName();
        ModelElement owner = getValue2().getBinding().getOwner();
        if(owner instanceof CanvasComponentModel &&
                ((CanvasComponentModel)owner).getEffectiveParent() instanceof AbstractCanvas){
            description+=": Component of "
                    +((AbstractCanvas) ((CanvasComponentModel)owner).getEffectiveParent()).getName();
        }
        return description;
    }

    /**
     * Gets the children of the given item
     *
     * @return the replies that are not deleted
     */
    protected List<Comment> loadChildren() {
        // Runs on each refreshChildren. Deleted replies are dropped here, so removing a deleted
        // reply from the tree only needs a rebuild.
        List<Comment> rc = getValue2().getReplies().stream().filter(x -> !x.isDeleted()).collect(Collectors.toList());
        
        return rc;
    }

    @Override
    protected TreeNode<Comment> createChild(Comment comment) {
        // Each reply gets its own CommentTreeItem on the same table, so replies to replies load
        // the same way.
        return new CommentTreeItem(comment, tree);
    }

    @Override
    public Image loadIcon(String id) {
        // Comment rows carry no icon.
        return null;
    }

    /**
     *
     * @return The relatedComponent of the item
     */
    public SimpleStringProperty getRelatedComponent() {
        return relatedComponent;
    }

    /**
     *
     * @return The author name
     */
    public SimpleStringProperty getAuthor() {
        return author;
    }

    /**
     *
     * @return The number shown as the id of the comment
     */
    public SimpleStringProperty getId() {
        return id;
    }

    /**
     *
     * @return The creation time in String format
     */
    public SimpleStringProperty getCreationTime() {
        return creationTime;
    }

    /**
     *
     * @return The last modified time in String format
     */
    public SimpleStringProperty getLastModifiedTime() {
        return lastModifiedTime;
    }

    @Override
    public void handleChange(PropertyChangeEvent ev) {
        // createComment and deleteComment rebuild this row's replies, and refreshComments re-reads
        // the fields. Binding events recompute the related-component text, setting it to null when
        // the comment has no binding and to "" on disassociation. A category change clears the row
        // color.
        if (ev.getPropertyName().equals("createComment")) {
            refreshChildren(true);
        } else if (ev.getPropertyName().equals("deleteComment")) {
            refreshChildren(true);
        } else if (ev.getPropertyName().equals("refreshComments")) {
            refresh();
        } else if (ev.getPropertyName().equals("_refresh_properties")
                || ev.getPropertyName().equals("_changeID")
                || ev.getPropertyName().equals("associate_comment")) {

            if(this.relatedComponent != null){
                this.relatedComponent.setValue(
                        getValue2().getBinding() == null? null:describeComponent());
            }
        }else if(ev.getPropertyName().equals("disassociate_comment")){
            if(this.relatedComponent != null){
                this.relatedComponent.setValue("");
            }
        
        }else if (ev.getPropertyName().equals("_categoryChanged")) {
            resetColor();
        }
    }

    @Override
    public void attach() {
        super.attach();
        // The null check keeps the root row, which has no comment, from registering. dispose
        // mirrors it, so the listener added here is removed before the node is discarded.
        if (getValue2() != null) {
            getValue2().addListener(this);
        }
    }

    @Override
    public void dispose() {
        if (getValue2() != null) {
            getValue2().removeListener(this);
        }
        super.dispose();
    }

    @Override
    public boolean canAttachTo(TreeNode<?> parent, boolean atStart) {
        // The comment-less root can never be attached. Any comment may go under a PaletteNode.
        if (getValue2() == null) {
            return false;
        }
        
        if (parent instanceof PaletteNode) {
            return true;
        }

        return super.canAttachTo(parent, atStart);
    }

    @Override
    public void refresh() {
        // Unlike the constructor, this does not recompute the id. lastModifiedTime uses the same
        // fallback to the creation date.
        super.refresh();
        if (getValue2() != null) {
            name.setValue(getValue2().getContent());
            author.setValue(getValue2().getAuthor());
            relatedComponent.setValue(
                    getValue2().getBinding() == null ? null : describeComponent());
            // fall back to the creation date when the comment was never modified
            lastModifiedTime.setValue(String.valueOf(
                    (getValue2().getModificationDate() != null
                            ? getValue2().getModificationDate()
                            : getValue2().getCreationDate()).getTime()));
        }
    }
    

    /**
     * Read by CommentsPalette.selectItems, which neither selects nor scrolls to rows marked as
     * filtered.
     */
    private boolean filtered;

    /** Whether the palette's filter hides this comment's row. */
    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }
}
