/*
 * Base for a node in an AutoWidthTreeTableView that owns one TreeItem and keeps that item's
 * children in step with a subclass's loadChildren list. attach creates and indexes the item, loads
 * the children through refreshChildren, and adds listeners that remeasure label widths on rename
 * or expansion so the tree can recompute its auto width. dispose undoes this for the whole
 * subtree. Subclasses map values to child nodes in createChild and may override the drop and
 * attach checks, which by default accept any node of the same tree. A node must be attached before
 * its children are refreshed, since its tree item exists only from then on.
 */
package com.synezo.pcontrols.ptree;

import com.synezo.pcontrols.ControlFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.skin.TreeTableViewSkin;
import javafx.scene.image.Image;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.util.Callback;

public abstract class TreeNode<T> {

    /**
     * Tree hosting this node: attach registers the item in its item index, and measureWidth builds
     * cells against it.
     */
    protected AutoWidthTreeTableView tree;
    /**
     * Key for this node in the tree's item index and in the parent's refreshChildren matching.
     * dispose sets it to null.
     */
    private T value;
    /**
     * Null until attach runs; refreshChildren, measureWidth and dispose all rely on it.
     */
    private TreeItem<TreeNode<T>> treeItem;

    protected SimpleBooleanProperty expanded = new SimpleBooleanProperty();
    protected SimpleBooleanProperty selected = new SimpleBooleanProperty();
    protected SimpleBooleanProperty hovered = new SimpleBooleanProperty();

    /**
     * If set before attach, this node's item becomes the tree root, and dispose clears the tree
     * root again.
     */
    private boolean root;

    /**
     * Last measured or set label width in pixels, zero until then.
     */
    private int width = 0;
    /**
     * Guards measureWidth against re-entry while its temporary cell is being laid out.
     */
    private boolean measuring = false;


    protected SimpleStringProperty name = new SimpleStringProperty();
    protected SimpleStringProperty description = new SimpleStringProperty();
    protected SimpleBooleanProperty enabled = new SimpleBooleanProperty(true);

    protected ChangeListener<String> nameListener;

    protected SimpleObjectProperty<Image> icon = new SimpleObjectProperty<>();
    protected SimpleObjectProperty<Boolean> expandable = new SimpleObjectProperty<>(true);
    protected SimpleObjectProperty<Color> color = new SimpleObjectProperty<>();

    protected SimpleObjectProperty<String> tooltip = new SimpleObjectProperty<>();


    public TreeNode(T value, AutoWidthTreeTableView<T, TreeNode<T>> tree) {
        this.value = value;
        this.tree = tree;

        // init runs from this constructor, before any subclass field initializers and before
        // attach. Overrides therefore cannot use subclass fields or the tree item yet.
        init();
    }

    public AutoWidthTreeTableView getTree() {
        return tree;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public abstract Image loadIcon(String path);


    public T getValue2() {
        return value;
    }

    protected abstract List<T> loadChildren();

    public TreeItem<TreeNode<T>> getTreeItem() {
        return treeItem;
    }

    public boolean isExpanded2() {
        return expanded.getValue();
    }

    public void setExpanded2(boolean expanded) {
        this.expanded.set(expanded);
    }

    public void onInit() {

    }

    public TreeItem<TreeNode<T>> createTreeItem() {
        // The item's value is this node, which is how listeners and refreshChildren get from an
        // item back to its node.
        TreeItem<TreeNode<T>> treeItem = ControlFactory.<TreeItem>createNode(TreeItem.class);
        treeItem.setValue(this);
        return treeItem;
    }

    /**
     * Reconciles the item's children with loadChildren by value. A child whose value is still
     * listed is moved to its new position, an unlisted value gets a new attached node, and old
     * items left over are disposed. With forceRefresh the pass repeats down the subtree, and kept
     * nodes are reinitialised first.
     */
    public void refreshChildren(boolean forceRefresh) {

        // Current children are keyed by their node's value; items without a node are left out, so
        // they end up as leftovers.
        HashMap<Object, TreeItem> indexedCurrentChildren = new HashMap();

        for (int i = 0; i < treeItem.getChildren().size(); i++) {
            TreeItem treeNode = treeItem.getChildren().get(i);

            if (treeNode.getValue() != null) {
                indexedCurrentChildren.put(((TreeNode) treeNode.getValue()).getValue2(), treeNode);
            }

        }

        List<T> newChildren = loadChildren();

        List<TreeItem<TreeNode<T>>> finalList = new ArrayList<>();
        // finalList starts in the current order and is rearranged so that its first
        // newChildren.size() entries follow the new order.
        finalList.addAll(treeItem.getChildren());

        int i;
        for (i = 0; i < newChildren.size(); i++) {
            T newChild = newChildren.get(i);

            if (i < indexedCurrentChildren.size() && indexedCurrentChildren.get(i) == newChild) {
                //dont need to do anything
            } else if (indexedCurrentChildren.containsKey(newChild)) {
                //need to move the child
                TreeItem existingNode = indexedCurrentChildren.get(newChild);
                // Moving rather than recreating keeps the existing node, its expansion state and
                // its subtree.
                finalList.remove(existingNode);
                finalList.add(i, existingNode);

                if (forceRefresh && existingNode.getValue() != null) {
                    ((TreeNode) existingNode.getValue()).reinit();
                    ((TreeNode) existingNode.getValue()).refreshChildren(forceRefresh);
                }

            } else {
                //need to add new child
                TreeNode newNode = createChild(newChild);

                // attach must come first so the new node has a tree item to insert. It also loads
                // that node's own children once.
                newNode.attach();

                finalList.add(i, newNode.getTreeItem());

                if (forceRefresh) {
                    newNode.refreshChildren(forceRefresh);
                }

            }

        }

        int finalSize = finalList.size();


        //check if there is another item left;
        if (i < finalSize) {
            List<TreeItem> toDeleteReferences = new ArrayList<>();

            for (; i < finalSize; i++) {
                toDeleteReferences.add(finalList.get(i));
            }

            for (int j = 0; j < toDeleteReferences.size(); j++) {
                TreeItem pruned = toDeleteReferences.get(j);

                if (pruned.getValue() != null) {
                    ((TreeNode) pruned.getValue()).dispose();
                }

                finalList.remove(pruned);

            }

        }

        //Add all at once to avoid many onChange calls.
        List<TreeItem> aux = new ArrayList<TreeItem>();
        for (TreeItem item : treeItem.getChildren()) {
            aux.add(item);
        }
        // setAll replaces the children in a single change instead of one change per insert or
        // removal.
        treeItem.getChildren().setAll(finalList);
    }

    public void refresh() {
        this.refreshChildren(false);
    }

    protected void reinit() {
        this.init();
    }

    protected void init() {

    }

    protected abstract TreeNode<T> createChild(T value);

    protected void insertChild(TreeNode<T> treeNode, int i) {
        // The child's tree item exists only once the child is attached; it is placed at index i
        // among this item's children.
        this.getTreeItem().getChildren().add(i, treeNode.getTreeItem());

    }

    protected void onChildAdded(TreeNode<T> newChild) {

    }

    /**
     * Attach item logic.
     */
    public void attach() {

        treeItem = createTreeItem();
        tree.getItemIndex().put(this.getValue2(), treeItem);

        if (root) {
            // The item becomes the tree root before its children are loaded.
            tree.setRoot(this.getTreeItem());
        }

        // refresh reads treeItem, so it can run only after the item has been created.
        refresh();

        //add name change listener
        nameListener = new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String s, String t) {

                // A rename changes the label, so the width is measured again with no padding and
                // the tree recomputes its auto width.
                measureWidth(0);
                tree.updateAutoWidth();

            }
        };

        name.addListener(nameListener);

        treeItem.expandedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean oldValue, Boolean newValue) {

                // Any expand or collapse of this item first makes sure all of its ancestors are
                // expanded.
                expandParents(treeItem);

                //measure all children and update column to avoid label truncation.
                if (root) {
                    measureWidth(0);
                }

                // With the root hidden, items whose parent has no parent form the visible top
                // level, so all of them are remeasured, this node included.
                if (!tree.isShowRoot() && treeItem.getParent() != null && treeItem.getParent().getParent() == null) {
                    //measure the other top-level items to avoid truncation.
                    for (int i = 0; i < treeItem.getParent().getChildren().size(); i++) {
                        TreeItem item = (TreeItem) treeItem.getParent().getChildren().get(i);
                        if (item.getValue() != null) {
                            ((TreeNode) item.getValue()).measureWidth(0);
                        }
                    }
                }


                // Children become visible on expansion, so each one is measured now rather than
                // later.
                for (int i = 0; i < treeItem.getChildren().size(); i++) {
                    TreeItem item = (TreeItem) treeItem.getChildren().get(i);
                    if (item.getValue() != null) {
                        ((TreeNode) item.getValue()).measureWidth(0);
                        TreeTableColumn col = tree.getTreeColumn();
                        col.getCellData(item);

                    }
                }

                tree.updateAutoWidth();
            }
        });

    }

    protected void expandParents(final TreeItem<TreeNode<T>> item) {
        if (item.getParent() != null && !item.getParent().isExpanded()) {
            // Recursing before setting the flag opens ancestors from the top down. For example,
            // with a collapsed grandparent and parent, the grandparent opens first and then the
            // parent.
            expandParents(item.getParent());
            item.getParent().setExpanded(true);
        }
    }

    protected void onLoad() {

    }


    public void dispose() {

        // Children are disposed depth first over a copy of the list. Each child item must still
        // hold its node.
        for (TreeItem<TreeNode<T>> item : new ArrayList<>(treeItem.getChildren())) {
            item.getValue().dispose();
        }

        if (nameListener != null && name != null) {
            name.removeListener(nameListener);
        }


        if (root) {
            tree.setRoot(null);
        }

        // Clearing the item's value cuts the link to this node, so a later refreshChildren in the
        // parent treats the item as having no node.
        this.getTreeItem().setValue(null);

        // the index maps values to tree items
        if (tree.getItemIndex().get(this.getValue2()) != null
                && tree.getItemIndex().get(this.getValue2()).equals(this.getTreeItem())) {
            // The entry is removed only if it still points to this node's own item. An entry that
            // another item now holds for an equal value is kept.
            tree.getItemIndex().remove(this.getValue2());
        }

        // value is cleared last because the index lookup above still needs it.
        this.value = null;
    }


    public boolean isRoot() {
        return root;
    }

    /**
     * Forces the measuring of this tree item, to update its preferred width.
     */
    public <S> void measureWidth(int padding) {

        if (!measuring) {
            final TreeTableColumn column = tree.getTreeColumn();
            // The width is measured with a throwaway cell from the column's own factory, so it is
            // styled like the shown cells. With no factory, the width is left unchanged.
            Callback cellFactory = column.getCellFactory();

            if (cellFactory == null) {
                return;
            }

            TreeTableCell cell = (TreeTableCell) cellFactory.call(column);
            cell.setEditable(false);

            if (cell == null) {
                return;
            }

            measuring = true;

            cell.getProperties().put("deferToParentPrefWidth", Boolean.TRUE);

            // Fallback for the total inset when the cell skin's node is not a Region.
            double cellSnappedLeftAndRightInset = 25;

            // A fresh row tied to this item's current row index lets the cell resolve the same
            // data it would show on screen.
            TreeTableRow row = new TreeTableRow<>();
            row.updateTreeTableView(tree);
            int index = tree.getRow(treeItem);
            row.updateIndex(index);
            row.updateTreeItem(treeItem);

            cell.updateTreeTableColumn(column);
            cell.updateTreeTableView(tree);
            cell.updateTreeTableRow(row);
            cell.updateIndex(index);

            Node ind = cell.getSkin() == null ? null : cell.getSkin().getNode();

            if (ind instanceof Region) {
                final Region r = (Region) ind;
                cellSnappedLeftAndRightInset = r.snappedLeftInset() + r.snappedRightInset();
            }


            // The cell is added to the skin's children only long enough to apply CSS and read its
            // preferred width. For example, prefWidth 80.6 with insets 10 and padding 0 gives a
            // width of 90 after truncation. With no skin, or a cell with neither text nor graphic,
            // the old width stays.
            if (tree.getSkin() != null && (cell.getText() != null && !cell.getText().isEmpty() || cell.getGraphic() != null)) {
                ((TreeTableViewSkin) tree.getSkin()).getChildren().add(cell);
                cell.applyCss();
                this.width = (int) (cell.prefWidth(-1) + cellSnappedLeftAndRightInset + padding);
                ((TreeTableViewSkin) tree.getSkin()).getChildren().remove(cell);
            }

            // Resetting the index and the view detaches the temporary cell so it stops tracking
            // the tree.
            cell.updateIndex(-1);

            if (cell.isEditing()) {
                cell.cancelEdit();
            }

            cell.updateTreeTableView(null);

            measuring = false;
        }


    }

    public void setWidth(int width) {
        this.width = width;
        // This sets the width directly without measuring, but still asks the tree to recompute its
        // auto width.
        tree.updateAutoWidth();
    }

    /**
     * Returns true if this item is expandable.
     */
    public boolean isExpandable() {
        // Returns a constant true and does not read the expandable property.
        return true;
    }


    public int getWidth() {
        return width;
    }

    public SimpleStringProperty getNameProperty() {
        return name;
    }

    public SimpleStringProperty getDescriptionProperty() {
        return description;
    }

    public SimpleObjectProperty<Image> getIconProperty() {
        return icon;
    }

    public SimpleObjectProperty<Boolean> getExpandableProperty() {
        return expandable;
    }

    public SimpleObjectProperty<Color> getColorProperty() {
        return color;
    }

    public SimpleObjectProperty<String> getTooltipProperty() {
        return tooltip;
    }

    public SimpleBooleanProperty getSelectedProperty() {
        return selected;
    }

    public SimpleBooleanProperty getHoveredProperty() {
        return hovered;
    }

    public SimpleBooleanProperty getEnabledProperty() {
        return enabled;
    }


    public void onNameChanged(String newValue) {

    }

    /**
     * Returns true if the other node is not null and has no tree or the same tree as this one.
     */
    public boolean isSameAs(TreeNode<?> arg, boolean compareChildren) {
        if (arg == null || arg.getTree() != null && !arg.getTree().equals(this.getTree())) {
            return false;
        }

        return true;
    }

    /**
     * Returns true if this item can take focus.
     */
    /**
     * Whether the given node may be dropped on this one (into it when asked): by default, as in
     * isSameAs, any node of the same tree.
     */
    public boolean canDrop(TreeNode<?> source, boolean into) {
        return isSameAs(source, false);
    }

    /**
     * Whether this node takes the given moving node: by default the base check of isSameAs (a node
     * of the same tree).
     */
    public boolean canAccept(TreeNode<?> item, boolean usingEditor) {
        return isSameAs(item, false);
    }

    /**
     * Whether this node may be placed under the given parent (first when atStart): by default under
     * any node of the same tree.
     */
    public boolean canAttachTo(TreeNode<?> parent, boolean atStart) {
        return isSameAs(parent, false);
    }

    /**
     * The node that receives the given node dropped on this one: by default this node.
     */
    public TreeNode<T> findDropTarget(TreeNode<T> source) {
        return this;
    }

    public boolean isFocusable() {
        return true;
    }


    public void onChildrenLoaded(List<TreeNode<T>> children, int type) {

    }

    public void onItemSelected(TreeNode<?> item) {

    }

    /**
     * Item configuration to indicate whether this tree item is draggable or not.
     */

    public boolean isDraggable() {
        return false;
    }

    /**
     * Returns the node to use in place of this one; by default this node.
     */
    public TreeNode<T> resolve(TreeNode<T> newValue) {
        return this;
    }


    /**
     * Check if this node name matches the given parameter.
     */
    public boolean matchesName(String searchText) {
        // The match is exact and case-sensitive. A null search text throws NullPointerException,
        // while a null name gives false.
        return searchText.equals(getNameProperty().get());
    }


}
