/*
 * Draws the blue drop marker for tree drags on an unmanaged canvas held by an EditableTreeTable,
 * which also holds the tree table. showForCell stores a cell and an insert type, sizes and moves
 * the canvas onto that cell's row and calls redraw. Redraw also runs on every size change and
 * draws from the stored cell and type. installScrollListeners must run once the canvas has its
 * EditableTreeTable parent: it feeds horizontal scroll values into horizontalOffset and binds the
 * canvas width to the table. showAt draws a box directly without storing a cell.
 */
package com.synezo.pcontrols.ptree;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableView;
import javafx.scene.control.skin.TreeTableRowSkin;
import javafx.scene.paint.Color;

public class DropIndicator extends Canvas {

    /**
     * A null cell or a null insertType makes redraw only clear the canvas.
     */
    protected TreeTableCell<?, ?> cell;
    protected InsertType insertType;
    /**
     * Non-null once installed, so later calls to installScrollListeners add nothing.
     */
    protected ChangeListener<Number> scrollListener;
    // horizontal scroll position of the table
    protected double horizontalOffset = 0;

    public DropIndicator() {
        // redraw whenever the canvas changes size
        widthProperty().addListener((InvalidationListener) observable -> {
            redraw();
        });
        heightProperty().addListener((InvalidationListener) observable -> {
            redraw();
        });
        // Unmanaged, so the parent layout leaves it alone and showForCell places it with relocate.
        setManaged(false);
    }

    public void installScrollListeners() {
        if (scrollListener != null) {
            return;
        }
        scrollListener = new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> value, Number oldValue, Number newValue) {
                setHorizontalOffset(newValue.doubleValue());
            }
        };
        TreeTableView table = ((EditableTreeTable) getParent()).getTreeTable();
        // add listener to ALL horizontal scroll bars
        for (Node node : table.lookupAll(".scroll-bar")) {
            if (node instanceof ScrollBar) {
                ScrollBar scrollBar = (ScrollBar) node;
                // Vertical bars feed no offset; each one instead rebinds the width to the table
                // width minus the bar while the bar is visible, so the last vertical bar found
                // wins.
                if (scrollBar.getOrientation().equals(Orientation.HORIZONTAL)) {
                    scrollBar.valueProperty().addListener(scrollListener);
                } else {
                    // little hack. Resize this canvas when vertical scrollbar display is modified
                    this.widthProperty().bind(Bindings.when(scrollBar.visibleProperty()).then(
                            // table width minus the vertical scroll bar while it is shown
                            Bindings.subtract(table.widthProperty(), scrollBar.widthProperty())
                    ).otherwise(table.widthProperty()));
                }
            }
        }
    }

    public boolean isResizable() {
        return true;
    }

    public double prefWidth(double height) {
        return getWidth();
    }

    public double prefHeight(double width) {
        return getHeight();
    }

    /**
     * Per-level indent from the row's TreeTableRowSkin, or 16 pixels when there is no cell, no row
     * or no such skin.
     */
    private double getIndent2() {
        if (cell == null || cell.getTreeTableRow() == null) {
            return 16;
        }
        if (cell.getTreeTableRow().getSkin() instanceof TreeTableRowSkin) {
            return ((TreeTableRowSkin) cell.getTreeTableRow().getSkin()).getIndent();
        }
        return 16;
    }

    protected void redraw() {
        GraphicsContext g = getGraphicsContext2D();
        g.clearRect(0, 0, getWidth(), getHeight());
        if (cell == null || insertType == null) {
            return;
        }
        Bounds b = this.cell.getParent().localToParent(this.cell.getBoundsInParent());
        TreeItem item = cell.getTreeTableRow().getTreeItem();
        if (item == null) {
            return;
        }
        // Into-first draws one level deeper and tree-last at level 0; for example level 2 with
        // indent 16 gives levelBase 32, or 48 for into-first.
        int level = getItemLevel(item);
        if (this.insertType == InsertType.INSERT_INTO_FIRST) {
            level++;
        } else if (this.insertType == InsertType.INSERT_TREE_LAST) {
            level = 0;
        }
        double levelBase = level * getIndent2();
        if (this.insertType == InsertType.INSERT_INTO_LAST) {
            g.setStroke(Color.web("#0099FF"));
            g.setLineWidth(1);
            double offset = this.cell.getLayoutX();
            g.strokeRoundRect(levelBase - this.horizontalOffset + offset, Math.min(0, b.getMinY()), b.getMaxX() - levelBase - offset,
                    b.getHeight(), 4, 4);
        } else {
            boolean insertAbove = this.insertType == InsertType.INSERT_ABOVE;
            g.setFill(Color.web("#0099FF"));
            final double ovalLeft = 7 - this.horizontalOffset + this.cell.getLayoutX();
            final int ovalSize = 6;
            final int rightSpace = 2;
            final double lineHeight = 1.0;
            double y = insertAbove ? b.getMinY() : b.getMaxY();
            // The canvas is only 6 pixels tall and already sits on the row edge, so the dot is
            // drawn at y 0 and the line at y 2.5, which is 6/2 minus half its 1-pixel height.
            g.fillOval(ovalLeft + levelBase, 0, ovalSize, ovalSize);
            g.setFill(Color.web("#0099FF"));
            g.fillRect(ovalLeft + levelBase + ovalSize - 1, (ovalSize / 2) - lineHeight / 2, (getWidth() - ovalLeft) - rightSpace, lineHeight);
        }
    }

    /**
     * shows this drop indicator over a provided cell
     */
    public void showForCell(TreeTableCell<?, ?> cell, InsertType insertType) {
        // Stored before the null check, so a call with a null cell or a null type hides the marker
        // on the redraw below.
        this.cell = cell;
        this.insertType = insertType;
        if (this.cell != null && insertType != null) {
            Bounds b = this.cell.getParent().localToParent(this.cell.getBoundsInParent());
            if (insertType == InsertType.INSERT_INTO_LAST) {
                // fit only to the upper part of the cell
                setHeight(Math.min(30, b.getMinY() + 30));
                relocate(0, Math.max(0, b.getMinY()));
            } else {
                boolean insertAbove = this.insertType == InsertType.INSERT_ABOVE;
                double y = insertAbove ? b.getMinY() : b.getMaxY();
                int height = 6;
                setHeight(height);
                // A 6-pixel strip centred on the row's top edge for above, or on its bottom edge
                // otherwise; a bottom edge at 48 places it at y 45.
                relocate(0, y - (height / 2));
            }
        }

        redraw();
    }

    /**
     * Tables that hide the root count from 0 at the top visible level. The item's value must be a
     * TreeNode, whose tree field supplies the table.
     */
    protected int getItemLevel(TreeItem<?> treeItem) {
        final TreeTableView tree = ((TreeNode) treeItem.getValue()).tree;
        int level = tree.getTreeItemLevel((TreeItem) treeItem);
        if (!tree.isShowRoot()) {
            level--;
        }
        return level;
    }

    /**
     * shows this drop indicator over a cell's bounds in particular in a level determined by treeitem
     *
     * @param b object which determines width and y location
     * @param treeItem item whose level determines the x location
     */
    public void showAt(Bounds b, TreeItem<?> treeItem) {
        // Nothing is stored, so the next redraw, for example after a resize, replaces this box
        // with the stored cell's marker or clears it.
        final int height = 30;
        setHeight(height);
        relocate(0, b.getMinY());
        int level = getItemLevel(treeItem);
        double levelBase = level * getIndent2();
        GraphicsContext g = getGraphicsContext2D();
        g.clearRect(0, 0, getWidth(), getHeight());
        g.setStroke(Color.web("#0099FF"));
        g.setLineWidth(1);
        g.strokeRoundRect(levelBase - this.horizontalOffset + b.getMinX(), 0, b.getMaxX() - levelBase - b.getMinX(),
                b.getHeight(), 4, 4);
    }

    /**
     * Only stores the value; markers move on the next redraw.
     */
    public void setHorizontalOffset(double horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }
}
