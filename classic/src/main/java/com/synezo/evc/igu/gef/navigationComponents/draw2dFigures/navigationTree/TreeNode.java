package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree;

import com.synezo.evc.igu.gef.navigationComponents.NodeTreeEditPart;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A node of a navigation tree: its item figure, and below it the pane of its child nodes, laid
 * out in a row by SiblingRowLayout and joined to the item by connector lines.
 */
public class TreeNode extends Figure {

    /**
     * The item figure of this node.
     */
    private final IFigure itemFigure;

    /**
     * The pane holding the child nodes.
     */
    private final IFigure childrenFigure;

    /**
     * Empty figure kept at the bottom left corner of the item, below which nothing is shown.
     */
    final IFigure footerFigure = new Figure();

    /**
     * The edit part of the node, null for the root.
     */
    private final NodeTreeEditPart editPart;

    /**
     * The layout placing the item and its children.
     */
    final TreeLayoutBase layout;

    /**
     * The indent of this node.
     */
    private int indent;

    /**
     * Instantiates a new tree node.
     *
     * @param itemFigure the item figure
     * @param editPart the edit part of the node
     */
    public TreeNode(IFigure itemFigure, NodeTreeEditPart editPart) {
        this.itemFigure = itemFigure;
        this.editPart = editPart;
        layout = new TreeConnectorLayout(this);
        setLayoutManager(layout);
        childrenFigure = new Figure();
        childrenFigure.setOpaque(false);
        childrenFigure.setLayoutManager(new SiblingRowLayout());
        add(childrenFigure);
        add(itemFigure);
    }

    @Override
    protected void layout() {
        super.layout();
        footerFigure.setBounds(new Rectangle(itemFigure.getBounds().getBottomLeft(), new Dimension()));
    }

    /**
     * Paints the connector lines to the child nodes when the root shows lines.
     */
    @Override
    protected void paintFigure(Graphics graphics) {
        super.paintFigure(graphics);
        if (isChildrenShown() && getRoot().isShowLines()) {
            layout.paintLines(graphics);
        }
    }

    public IFigure getContentPane() {
        return childrenFigure;
    }

    public IFigure getChildrenFigure() {
        return childrenFigure;
    }

    public IFigure getItemFigure() {
        return itemFigure;
    }

    public Rectangle getItemBounds() {
        return itemFigure.getBounds();
    }

    public NodeTreeEditPart getEditPart() {
        return editPart;
    }

    /**
     * Returns the root node that holds this node.
     */
    public RootNode getRoot() {
        IFigure figure = this;
        while (!(figure instanceof RootNode)) {
            figure = figure.getParent();
        }
        return (RootNode) figure;
    }

    public void setIndent(int indent) {
        this.indent = indent;
        revalidate();
    }

    /**
     * Shows or hides the child nodes.
     */
    public void setChildrenVisible(boolean visible) {
        if (layout.isChildrenVisible() == visible) {
            return;
        }
        layout.setChildrenVisible(visible);
        childrenFigure.setVisible(visible);
        revalidate();
    }

    public boolean isChildrenShown() {
        return layout.isChildrenVisible() && childrenFigure.isVisible();
    }

    public int getDepth() {
        return layout.getDepth();
    }

    public int[] getLeftOffsets() {
        return layout.getLeftOffsets();
    }

    public int[] getRightOffsets() {
        return layout.getRightOffsets();
    }

    public int[] getHeights() {
        return layout.getHeights();
    }

    void updateOffset(int[] offsets, int index) {
        layout.updateOffset(offsets, index);
    }
}
