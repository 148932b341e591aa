package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.pcontrols.ptree.EditableTreeTable;

import java.util.Set;

import javafx.collections.ObservableList;
import javafx.geometry.Bounds;
import javafx.geometry.Orientation;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TreeItem;
import javafx.scene.shape.Rectangle;
import javafx.util.Pair;

/**
 * A EditableTreeTable to display the folder structure.
 */
public class FolderTreeView<AbstractFolder, T extends TreeNode<AbstractFolder>> extends EditableTreeTable<AbstractFolder, T> {

    /**
     * Gets the item in a given position.
     * @param top The root item of the subtree.
     * @param point The point where the item is
     * @return Returns a pair of objects:
     *          <ul>
     *              <li>Key: The desired item</li>
     *              <li>Value: The bounds of the item at the view scale (with panning) </li>
     *          </ul>
     *         Returns null if there is no item in the required position.
     */
    public Pair<TreeItem<?>, Bounds> getItemAt(TreeItem<T> top, Point2D point) {
        // Screen coordinates, so the point passed in must also be in screen coordinates.
        Bounds panelBounds = localToScreen(getBoundsInLocal());

        // Counts every visible descendant of top, but not top itself.
        int rows = countVisibleRows(top.getChildren());
        double scrollPosition = 0;
        double horizontalScrollOffset = 0;
        // The vertical bar's value is read as a 0..1 fraction. The horizontal bar's height only
        // counts while it is visible, because it takes viewport height.
        Set<Node> children = lookupAll(".scroll-bar");
        for(Node n : children) {
            if(n instanceof ScrollBar) {
                ScrollBar scroll = (ScrollBar) n;
                if (scroll.getOrientation().equals(Orientation.VERTICAL)) {
                    scrollPosition = scroll.getValue();
                }
                else if (scroll.getOrientation().equals(Orientation.HORIZONTAL)){
                    if (scroll.isVisible()) {
                        horizontalScrollOffset = scroll.getHeight();
                    }
                }
            }
        }

        // Rows are 30 pixels high
        double max = rows * 30 - panelBounds.getHeight() + horizontalScrollOffset;
        // Converts the fraction to pixels. Example: 20 rows = 600 px, panel 400, visible
        // horizontal bar 15 gives max 215, so a value of 0.5 gives 107.5 px.
        scrollPosition = scrollPosition * max;

        return findItemAt(top, point, panelBounds, scrollPosition);
    }

    /**
     * Depth-first search through expanded items. Rows with no row index are skipped along with
     * their subtrees. The returned bounds are relative to the panel's top-left, not to the screen.
     */
    private Pair<TreeItem<?>, Bounds> findItemAt(TreeItem<T> top, Point2D point, Bounds panelBounds, double scrollPosition) {
        for (TreeItem<T> child : top.getChildren()) {
            int row = treeTable.getRow(child);
            if (row >= 0) {
                double rowY = panelBounds.getMinY() + row * 30
                        - scrollPosition;
                Bounds rowBounds = new Rectangle(panelBounds.getMinX(), rowY, panelBounds.getWidth(), 30.0).getBoundsInLocal();
                if (rowBounds.contains(point)) {
                    Rectangle childBounds = new Rectangle(0, row * 30
                            - scrollPosition, panelBounds.getWidth(), 30.0);
                    return new Pair<TreeItem<?>, Bounds>(child, childBounds.getBoundsInLocal());
                }
                else if (child.isExpanded()){
                    Pair<TreeItem<?>, Bounds> recursiveResult = findItemAt(child, point, panelBounds, scrollPosition);
                    if (recursiveResult != null) {
                        return recursiveResult;
                    }
                }
            }
        }
        return null;
    }

    private int countVisibleRows(ObservableList<TreeItem<T>> items) {
        int count = 0;
        for (TreeItem<T> item : items) {
            count++;
            if (item.isExpanded()) {
                count += countVisibleRows(item.getChildren());
            }
        }
        return count;
    }

}
