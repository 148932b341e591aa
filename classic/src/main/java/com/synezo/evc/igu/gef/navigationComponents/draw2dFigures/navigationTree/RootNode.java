package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree;

import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.swt.graphics.Image;

/**
 * The root of a navigation tree: a node whose item may be hidden, and which holds the settings
 * of the whole tree (orientation, level indent, spacing between items, connector lines and the
 * expand and collapse images).
 */
public class RootNode extends TreeNode {

    /**
     * Lays the tree out top to bottom: children stack below their item.
     */
    private final Transposer transposer = new Transposer();

    private int levelIndent;

    private int itemSpacing;

    private boolean showLines;

    private Image expandableImage;

    private Image collapsableImage;

    /**
     * Instantiates a new root node.
     *
     * @param rootFigure the item figure of the root
     */
    public RootNode(TreeItemFigure rootFigure) {
        super(rootFigure, null);
        transposer.setEnabled(true);
    }

    @Override
    public RootNode getRoot() {
        return this;
    }

    public Transposer getTransposer() {
        return transposer;
    }

    public int getLevelIndent() {
        return levelIndent;
    }

    public void setRootIndent(int indent) {
        levelIndent = indent;
        invalidateTree();
        revalidate();
    }

    public int getItemSpacing() {
        return itemSpacing;
    }

    public void setRootSpacing(int spacing) {
        itemSpacing = spacing;
        invalidateTree();
        revalidate();
    }

    public void setRootVisible(boolean visible) {
        getItemFigure().setVisible(visible);
        revalidate();
    }

    /**
     * Siblings are placed one after the other, never pulled into each other's gaps.
     */
    public boolean isAligned() {
        return false;
    }

    public boolean isShowLines() {
        return showLines;
    }

    public void setShowLines(boolean showLines) {
        this.showLines = showLines;
        repaint();
    }

    /**
     * The image shown by the root item, null when it has none.
     */
    public Image getRootImage() {
        return ((TreeItemFigure) getItemFigure()).getIconFigure().getImage();
    }

    public Image getExpandableImage() {
        return expandableImage;
    }

    /**
     * Sets the image of the collapsed nodes; the previous one is disposed.
     */
    public void setExpandableImage(Image image) {
        if (expandableImage != null && !expandableImage.isDisposed() && expandableImage != image) {
            expandableImage.dispose();
        }
        expandableImage = image;
        repaint();
    }

    public Image getCollapsableImage() {
        return collapsableImage;
    }

    /**
     * Sets the image of the expanded nodes; the previous one is disposed.
     */
    public void setCollapsableImage(Image image) {
        if (collapsableImage != null && !collapsableImage.isDisposed() && collapsableImage != image) {
            collapsableImage.dispose();
        }
        collapsableImage = image;
        repaint();
    }
}
