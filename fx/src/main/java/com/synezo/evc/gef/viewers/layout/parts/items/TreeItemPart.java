/*
 * Shows one node of a navigation tree. The icon switches between the node's closed and open icons
 * with the tree item's expanded state, and the model's open flag follows that state. Child nodes
 * become nested TreeItemParts whose figures are inserted into this figure. clampSize recurses into
 * children, each level losing the tree's indent width. Heights take the largest of the content,
 * the expand icon and the current icon.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.interfaces.AdaptableMarker;
import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.viewers.layout.parts.TextStylePart;
import com.synezo.evc.gef.viewers.layout.visuals.NavigationTreeVisual;
import com.synezo.evc.gef.viewers.layout.visuals.PeerStackPane;
import com.synezo.evc.gef.viewers.layout.visuals.TreeImageFigure;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.geometry.Dimension2D;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.TreeView;
import javafx.scene.layout.Region;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class TreeItemPart extends ResizableItemPart<TreeImageFigure> implements ViewerAware, AdaptableMarker {

    @Override
    public NavigationTreeNode getModel() {
        return (NavigationTreeNode) super.getModel();
    }

    @Override
    public TreeImageFigure doCreateVisual() {
        TreeImageFigure treeImage = new TreeImageFigure();

        // Keeps the model's expanded flag in step with the tree item. It also swaps the icon
        // between the closed icon (collapsed) and the open icon (expanded).
        treeImage.getTreeItem().expandedProperty().addListener((observable, oldValue, newValue) -> {
            // The listener belongs to this figure's tree item, so toggling in the tree view
            // updates the model even without a refresh.
            getModel().setOpen((boolean) newValue);
            ImageFile itemModel = getDisplayModel();
            treeImage.setImage(itemModel != null ? GefContext.getInstance().getModelIcon(itemModel) : null);
        });

        return treeImage;
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        if (event.getName().equals("add child") || event.getName().equals("remove child")
                || event.getName().equals("children_order_change")) {
            refreshContentChildren();
            refreshVisual();

            // After a child is added, the tree visual is scrolled and laid out again so the new
            // row is visible.
            if (event.getName().equals("add child")) {
                // scroll the tree to the last child of this item
                TreeView view = ((NavigationTreeVisual) ((IContentPart) getViewer().getContentPartMap()
                        .get(getModel().getTree())).getVisual()).getTree();
                // Row of this item plus the child count minus one. For example, an item in row 4
                // with 3 children scrolls to row 6, its last child when the children follow
                // directly.
                view.scrollTo(view.getRow(getVisual().getTreeItem()) + getModel().getChildNodes().size() - 1);
                ((Parent) ((IContentPart) getViewer().getContentPartMap().get(getModel().getTree()))
                        .getVisual()).layout();
            }
        } else if (event.getName().equals("newItem")) {
            // the newly added item is the last child part
            TextStylePart newItem =
                    (TextStylePart) getChildrenUnmodifiable().get(getChildrenUnmodifiable().size() - 1);
            // Starts editing the new child at its origin. The cast assumes the last child part is
            // a TextStylePart.
            TextEditSession.getInstance().startEdit(newItem, new Point2D(0, 0), true);
        } else {
            super.onPropertyChange(event);
        }
    }

    @Override
    public Region getBackgroundRegion() {
        return ((PeerStackPane) getVisual()).getInnerPane();
    }

    @Override
    public Region getMarginRegion() {
        return getVisual().getOuterPane();
    }

    /**
     * When collapsed the closed icon is shown; when expanded the open icon is shown.
     * Either may be null.
     */
    private ImageFile getDisplayModel() {
        ImageFile itemModel = null;
        if (!getVisual().isTreeExpanded()) {
            itemModel = getModel().getClosedIcon();
        } else {
            itemModel = getModel().getOpenIcon();
        }
        return itemModel;
    }

    @Override
    protected void doRefreshVisual(TreeImageFigure treeImage) {
        ImageFile itemModel = getDisplayModel();

        double oldHeight = treeImage.getImageHeight();
        treeImage.setImage(itemModel != null ? GefContext.getInstance().getModelIcon(itemModel) : null);
        // Recorded before the superclass refresh so a changed icon height is known during it.
        heightChanged = oldHeight != treeImage.getImageHeight();

        super.doRefreshVisual(treeImage);
        // Synced after the refresh so the model reflects the figure's current expanded state.
        getModel().setOpen(getVisual().isTreeExpanded());
    }

    @Override
    public void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
        // Child figures go into this figure's tree structure rather than the default scene
        // children; removal below mirrors this.
        getVisual().insertChild(((TreeImageFigure) child.getVisual()), index);
    }

    @Override
    protected List<? extends Object> doGetContentChildren() {
        return new ArrayList<>(getModel().getChildNodes());
    }

    @Override
    protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
        getVisual().removeChild(((TreeImageFigure) child.getVisual()));
    }

    @Override
    protected void removeVisuals(HashMap<Parent, List<Node>> contentPartMap, List validChildren) {
        // Replaces the inherited removal entirely; the superclass is not called.
        getVisual().removeChildren(validChildren);
    }

    @Override
    protected TreeImageFigure newVisual() {
        return new TreeImageFigure();
    }

    private ImageFile getSpacingModel() {
        // The room left of each child is the tree's expand glyph.
        return ((NavigationTree) getModel().getTree()).getExpandIcon();
    }

    /**
     * Worked example: preferred width 200, expand icon 16×12, current icon height 20 and content
     * height 14 at width 184 give a size of (184, 20). Negative icon sizes count as 0.
     */
    private Size computeSize(Size preferredSize) {
        int childSpacingX = 0;
        int childSpacingY = 0;
        if (getSpacingModel() != null) {
            childSpacingX = Math.max(0, getSpacingModel().getWidth());
            childSpacingY = Math.max(0, getSpacingModel().getHeight());
        }

        int iconSpacingY = 0;
        if (getDisplayModel() != null) {
            iconSpacingY = Math.max(0, getDisplayModel().getHeight());
        }

        return new Size(preferredSize.width - childSpacingX, Math.max(childSpacingY, Math.max(
                getVisual().computeSize(preferredSize.width - childSpacingX, 0).getHeight(),
                iconSpacingY)));
    }

    @Override
    protected void applyPreferredSize(Dimension2D newSize) {
        // Example: a new height of 14 plus padding 2 and 2 gives 18. With an expand icon 12 high
        // and an icon 20 high, 20 is written to the dimension style.
        double calculatedHeight = newSize.getHeight();

        PaddingStyle marginS = getModel().getStyle().getPaddingStyle();
        calculatedHeight += marginS.getTop() + marginS.getBottom();

        int childSpacingY = 0;
        if (getSpacingModel() != null) {
            childSpacingY = Math.max(0, getSpacingModel().getHeight());
        }

        int iconSpacingY = 0;
        if (getDisplayModel() != null) {
            iconSpacingY = Math.max(0, getDisplayModel().getHeight());
        }

        double targetHeight = Math.max(childSpacingY, Math.max(calculatedHeight, iconSpacingY));
        getLookAndFeel().getDimensionStyle().setHeight(targetHeight);
    }

    @Override
    public void clampSize(Point boundsGeometry, Size preferredSize) {
        // A null preferred size leaves this part and its children untouched.
        if (preferredSize != null) {
            Size size = computeSize(preferredSize).add(new Size(0, getMarginStart().height));
            // Resizing and recursion happen only when the preferred size actually changes, so
            // unchanged subtrees are skipped.
            if (getVisual().getPrefWidth() != size.width || getVisual().getPrefHeight() != size.height) {
                getVisual().setPrefSize(size.width, size.height);

                updateSize(size);

                // Every child part is assumed to be a TreeItemPart. Each child receives this
                // part's preferred size narrowed by the indent width, so with width 200 and indent
                // 20 children get 180 and grandchildren 160.
                for (IVisualPart<? extends Node> sequencePart : getChildParts()) {
                    TreeItemPart part = (TreeItemPart) sequencePart;
                    part.clampSize(boundsGeometry, preferredSize.copy().subtract(
                            new Size(((NavigationTree) getModel().getTree()).getIndentWidth(), 0)));
                }
            }
        }
    }

    @Override
    public Object getContent() {
        return getModel();
    }

    @Override
    public ModelElement getTransform() {
        return getModel();
    }
}
