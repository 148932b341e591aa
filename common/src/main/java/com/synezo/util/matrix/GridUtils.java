/*
 * Lays rectangular items onto a Matrix by their left, top, width and height, with the column as x
 * and the row as y, and answers placement questions about it. toGrid builds the grid that
 * canPlaceItems then passes to isSelectionIsolated. Those checks and the top-left finders rely on
 * boundsOfItems or boundsOfActions, which return the inclusive bounding box of a list.
 */
package com.synezo.util.matrix;

import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TableCell;
import com.synezo.evc.model.actions.interfaces.BoundsProvider;

import java.util.ArrayList;
import java.util.List;

public class GridUtils {
    /**
     * Converts to a matrix with nulls in empty spaces
     * @return
     */
    public static Matrix<BoundsProvider> toGrid(List<BoundsProvider> items, int gridWidth, int gridHeight) {
        // Cells that no item covers stay null, and where items overlap, the one later in the list
        // wins. An item reaching past gridWidth or gridHeight makes setElement throw.
        Matrix<BoundsProvider> grid = new Matrix<>(gridWidth, gridHeight);
        for (BoundsProvider item : items) {
            int width = item.getWidth();
            int height = item.getHeight();
            int left = item.getLeft();
            int top = item.getTop();
            for(int i = left; i < (left + width); i++)
                for(int j = top; j < (top + height); j++)
                       grid.setElement(i, j, item);
        }
        return grid;
    }
    
    /**
     * Scans row by row and keeps first-seen order; null is collected once when any cell is empty.
     */
    public static List<BoundsProvider> distinctItems(Matrix<BoundsProvider> grid){
        List<BoundsProvider> items = new ArrayList<>();
        
        for(int i=0; i<grid.rows; i++){
            for(int j=0; j<grid.columns; j++){
                if(!items.contains(grid.getElement(j, i))){
                    items.add(grid.getElement(j, i));
                }
            }
        }
        
        return items;
    }
    
    /**
     * True only when the bounding box of groupToPlace, on a grid built from items, holds nothing
     * but members of groupToPlace.
     */
    public static boolean canPlaceItems(List<BoundsProvider> items, List<BoundsProvider> groupToPlace, int gridWidth, int gridHeight) {
        Matrix<BoundsProvider> grid = toGrid(items, gridWidth, gridHeight);
        return GridUtils.isSelectionIsolated(grid, groupToPlace, gridWidth, gridHeight);
    }
    
     /**
      * Every cell is cast to TableCell, so each cell must hold one. Returns false as soon as a
      * cell inside the actions' box has a non-null delegate that is not among the actions.
      */
     public static boolean isBoundaryClear(Matrix<BoundsProvider> grid, List<ItemGroup> actions, int gridWidth, int gridHeight) {
        Bounds bounds = boundsOfActions(actions);
        for (int x = 0; x < gridWidth; x++)
            for (int y = 0; y < gridHeight; y++) {
                if ((((TableCell) grid.getElement(x, y)).getDelegate() != null) && !actions.contains(((TableCell) grid.getElement(x, y)).getDelegate()))
                    if (x >= bounds.minX && x <= bounds.maxX)
                        if (y >= bounds.minY && y <= bounds.maxY) {
                            return false;
                        }
            }
        return true;
    }

    public static boolean isSelectionIsolated(Matrix<BoundsProvider> grid, List<BoundsProvider> items, int gridWidth, int gridHeight) {

        Bounds bounds = boundsOfItems(items);
        for (int x = 0; x < gridWidth; x++)
            for (int y = 0; y < gridHeight; y++) {
                // An empty cell is null, so unless items contains null it also fails this test,
                // and the box must be fully covered by the selection. With an empty list the box
                // is inverted (minX stays Integer.MAX_VALUE), and the method returns true.
                if (!items.contains(grid.getElement(x, y)) && x >= bounds.minX && x <= bounds.maxX
                        && y >= bounds.minY && y <= bounds.maxY) {
                    return false;
                }
            }
        return true;
    }

    /**
     * Clears the cells not holding the given items and checks that the
     * bounds of the items are completely filled.
     * @param grid
     * @param items
     * @param gridWidth
     * @param gridHeight
     * @return 
     */
    @Deprecated
    public static boolean isFilledWithin(Matrix<BoundsProvider> grid, List<BoundsProvider> items, int gridWidth, int gridHeight) {
        Bounds bounds = boundsOfItems(items);
        for (int x = 0; x < gridWidth; x++)
            for (int y = 0; y < gridHeight; y++) {
                // This first loop changes the caller's grid, leaving only the cells of the given
                // items.
                if (!items.contains(grid.getElement(x, y)))
                    grid.setElement(x, y, null);
            }

        for (int x = bounds.minX; x <= bounds.maxX; x++)
            for (int y = bounds.minY; y <= bounds.maxY; y++) {
                if (grid.getElement(x, y) == null)
                    return false;
            }

        return true;
    }

    private static Bounds boundsOfActions(List<ItemGroup> actions) {
        Bounds rect = new Bounds();
        int maxX = 0;
        int maxY = 0;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;

        for (ItemGroup a : actions) {
            BoundsProvider ab = a.getSettings();
            if (ab.getLeft() < minX)
                minX = ab.getLeft();
            // Bounds are inclusive: left 2 with width 3 covers columns 2 to 4, so maxX is 4.
            if (ab.getLeft() + ab.getWidth() - 1 > maxX)
                maxX = ab.getLeft() + ab.getWidth() - 1;
            if (ab.getTop() < minY)
                minY = ab.getTop();
            if (ab.getTop() + ab.getHeight() - 1 > maxY)
                maxY = ab.getTop() + ab.getHeight() - 1;
        }
        rect.maxX = maxX;
        rect.maxY = maxY;
        rect.minX = minX;
        rect.minY = minY;
        return rect;
    }

    public static ItemGroup findTopLeftAction(List<ItemGroup> actions) {
        Bounds bounds = boundsOfActions(actions);

        for (ItemGroup a : actions) {
            BoundsProvider ab = a.getSettings();
            // Both coordinates must match on one action. With actions at (0, 1) and (1, 0), the
            // box corner is (0, 0), which neither has, so null is returned.
            if (ab.getLeft() == bounds.minX && ab.getTop() == bounds.minY)
                return a;
        }

        return null;
    }
    
    public static BoundsProvider findTopLeftItem(List<BoundsProvider> items) {
        Bounds bounds = boundsOfItems(items);

        for (BoundsProvider item : items) {
            // Same rule as findTopLeftAction, applied to the items' own bounds.
            if (item.getLeft() == bounds.minX && item.getTop() == bounds.minY)
                return item;
        }

        return null;
    }

    private static Bounds boundsOfItems(List<BoundsProvider> items) {
        Bounds rect = new Bounds();
        int maxX = 0;
        int maxY = 0;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;

        for (BoundsProvider item : items) {
            if (item.getLeft() < minX)
                minX = item.getLeft();
            if (item.getLeft() + item.getWidth() - 1 > maxX)
                maxX = item.getLeft() + item.getWidth() - 1;
            if (item.getTop() < minY)
                minY = item.getTop();
            if (item.getTop() + item.getHeight() - 1 > maxY)
                maxY = item.getTop() + item.getHeight() - 1;
        }
        rect.maxX = maxX;
        rect.maxY = maxY;
        rect.minX = minX;
        rect.minY = minY;
        return rect;
    }

    /**
     * Inclusive cell coordinates of a bounding box.
     */
    private static class Bounds {
        public int minX;
        public int minY;
        public int maxX;
        public int maxY;
    }

}
