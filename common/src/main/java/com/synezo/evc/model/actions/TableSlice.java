/*
 * Cuts a rectangular piece out of a GridTable: from the cells selected in the original it takes
 * their bounding rectangle and builds a new table of that size. Original cells that reach past the
 * rectangle, or start above or left of it, get their priority, index, offset, kind and span
 * adjusted to the part inside. Selected cells are then re-parented to the slice, and buildGrid
 * fills the other slots with filler cells and marks in occupied the slots holding a selected cell.
 * Column and row lines are copied from the original and sized against the slice's total width and
 * height, which also becomes its size.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.Size;
import com.synezo.util.matrix.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TableSlice extends GridTable {
    
    /**
     * Marks with true the slots covered by a selected cell; buildGrid writes only those slots, and
     * the constructor resizes the matrix to the slice first.
     */
    private Matrix<Boolean> occupied = new Matrix<Boolean>();
    
    /**
     * With an empty cell list only the parent is set and no grid is built. Otherwise the cells are
     * expected to lie in original's grid, which is read at every slot of the rectangle.
     */
    public TableSlice(ComponentContainer parent, List<TableCell> cells, GridTable original) {
        super(parent);
        
        if(!cells.isEmpty())  {           
            //Define the boundaries of the slice
            int start_x = cells.get(0).getLeft();
            // Bounds are inclusive slot indexes: a first cell with left 2 and width 3 gives
            // start_x 2 and end_x 4. height and width hold the y and x position of whichever cell
            // sets start_y and start_x, that is, the slice's top and left edge in layout
            // coordinates.
            int end_x = cells.get(0).getLeft() + (cells.get(0).getWidth() - 1);
            int start_y = cells.get(0).getTop();
            int end_y = cells.get(0).getTop() + (cells.get(0).getHeight() - 1);
            double height = cells.get(0).getPosition().y;
            double width = cells.get(0).getPosition().x;
            
            for(int i = 1; i < cells.size(); i++) {
                TableCell cell = cells.get(i);
                if(cell.getTop() < start_y) {
                    start_y = cell.getTop();                    
                    height = cell.getPosition().y;
                }
                if(cell.getTop() + (cell.getHeight() - 1) > end_y) end_y = cell.getTop() + (cell.getHeight() -1);
                if(cell.getLeft() < start_x) {
                    start_x = cell.getLeft();
                    width = cell.getPosition().x;
                }
                if(cell.getLeft() + (cell.getWidth() - 1) > end_x) end_x = cell.getLeft() + (cell.getWidth() -1);
            }
            
            // The offsets are one less than the slice's size in slots: start_x 2 and end_x 4 give
            // width_offset 2 and three columns.
            int height_offset = end_y - start_y;
            int width_offset = end_x - start_x;
            
            List<TableCell> done = new ArrayList<TableCell>();
            
            Matrix<TableCell> cells_map = new Matrix<TableCell>(width_offset + 1, height_offset + 1);
            
            // Walks the whole original grid column by column but acts only on slots inside the
            // rectangle; a cell's top-left slot is reached before its others.
            for(int x = 0; x < original.getGrid().columns; x++) {
                for(int y = 0; y < original.getGrid().rows; y++) {
                    if(x >= start_x && x <= end_x && y >= start_y && y <= end_y) {
                        
                        TableCell cell = original.getGrid().getElement(x, y);
                        
                        // The slot is the cell's top-left, so the cell starts inside the slice. If
                        // it reaches below end_y, index becomes the rows kept inside and its
                        // offset height runs to the bottom of the cell at (end_x, end_y); top 3,
                        // height 4 and end_y 4 give 7 > 5, so index 2. The column test does the
                        // same to the right with priority.
                        if(x == cell.getLeft() && y == cell.getTop()) {
                            done.add(cell);
                            if(cell.getTop() + cell.getHeight() > start_y + 1 + height_offset) {
                                cell.setIndex((start_y + 1 + height_offset) - cell.getTop());
                                TableCell end_cell = original.getGrid().getElement(end_x, end_y);
                                double end_height = end_cell.getPosition().y + end_cell.getSize().height;
                                cell.setOffset(cell.getSize().width, end_height - cell.getPosition().y);
                            }
                            if(cell.getLeft() + cell.getWidth() > start_x + 1 + width_offset) {
                                cell.setPriority((start_x + 1 + width_offset) - cell.getLeft());
                                TableCell end_cell = original.getGrid().getElement(end_x, end_y);
                                cell.setOffset(end_cell.getPosition().x + end_cell.getSize().width - cell.getPosition().x, cell.getSize().height);
                            }
                        } else if(!done.contains(cell)) {   //The cell started before the slice
                            // diff counts the rows above the slice, and offset is the layout
                            // distance from the cell's top to the slice's top. A cell that also
                            // passes end_y keeps all height_offset + 1 rows; otherwise it keeps
                            // height - diff, e.g. top 0, height 3 and start_y 1 leave 2 rows. kind
                            // is then set to start_y.
                            if(cell.getTop() < start_y) {
                                int diff = start_y - cell.getTop();
                                double offset = height - cell.getPosition().y;
                                if(cell.getTop() + cell.getHeight() > start_y + 1 + height_offset) {
                                    cell.setIndex(height_offset + 1);
                                    TableCell end_cell = original.getGrid().getElement(end_x, end_y);
                                    cell.setOffset(cell.getSize().width, end_cell.getPosition().y + end_cell.getSize().height - height);
                                } else {
                                    cell.setIndex(cell.getHeight() - diff);
                                    cell.setOffset(cell.getSize().width, cell.getSize().height - offset);
                                }
                                cell.setKind(start_y);
                            }
                            // Mirrors the vertical case for columns: priority gets the columns
                            // kept inside, the offset width is trimmed to the slice's left edge,
                            // and span is set to start_x.
                            if(cell.getLeft() < start_x) {
                                int diff = start_x - cell.getLeft();
                                double offset = width - cell.getPosition().x;
                                if(cell.getLeft() + cell.getWidth() > start_x + 1 + width_offset) {
                                    cell.setPriority(width_offset + 1);
                                    TableCell end_cell = original.getGrid().getElement(end_x, end_y);
                                    cell.setOffset(end_cell.getPosition().x + end_cell.getSize().width - width, cell.getSize().height);
                                } else {
                                    cell.setPriority(cell.getWidth() - diff);
                                    cell.setOffset(cell.getSize().width - offset, cell.getSize().height);
                                }
                                cell.setSpan(start_x);
                            }
                        }
                       
                        // cells_map holds the original cell at each slot, relative to the slice's
                        // top-left, so buildGrid can make filler cells for slots no selected cell
                        // covers.
                        cells_map.setElement(x - start_x, y - start_y, original.getGrid().getElement(x, y));
                        
                    }
                }
            }
            
            // Each selected cell gets kind and span equal to its offset from the slice's top and
            // left, replacing any value set above; top 5 with start_y 3 gives kind 2.
            for(TableCell cell : cells) {
                cell.setKind(cell.getTop() - start_y);
                cell.setSpan(cell.getLeft() - start_x);
            }
            
            // Sized to the slice before buildGrid, which writes into it.
            occupied = new Matrix<Boolean>(width_offset + 1, height_offset + 1);
            buildGrid(width_offset + 1, height_offset + 1, cells, cells_map);

            //Fill the columns
            Size offset = new Size(0, 0);
            // offset.width becomes the sum of the anchor widths of columns start_x to end_x; each
            // copied column is then sized with convertToPercent against that total.
            for(int i = start_x; i <= end_x; i++) {
                offset.width += original.getColumnLines().get(i).getAnchor().width;
            }
            
            for(int i = start_x; i <= end_x; i++) {
                TableLine col = original.getColumnLines().get(i).copy();
                col.setSize(col.convertToPercent((col.getAnchor()), offset));
                columnLines.add(col);
            }
            
            // The same offset object gathers the rows' anchor heights, so after this loop it holds
            // the slice's total width and height, which setSize applies below.
            for(int i = start_y; i <= end_y; i++) {
                offset.height += original.getRowLines().get(i).getAnchor().height;
                
            }
            
            for(int i = start_y; i <= end_y; i++) {
                TableLine row = original.getRowLines().get(i).copy();
                row.setSize(row.convertToPercent(row.getAnchor(), offset));
                rowLines.add(row);
            }
            
            setStyle(original.getStyle().copy());    
            setSize(offset);
            
            // Layout is updated only after the grid, lines, style and size are set; the slice is
            // then marked attached with events disabled.
            updateLayout();
            
            setAttached(true);
            setEventsEnabled(false);
        }
    }
    
    /**
     * Builds an empty slice with no grid; copy3 fills it.
     */
    public TableSlice(ComponentContainer parent) {
        super(parent);
    }
    
    /**
     * The parameters are column and row counts, not offsets, since the constructor passes offset +
     * 1. For each slot, the selected cells whose top, left, width and height enclose it are
     * tested. The last match wins, is re-parented to the slice and is marked in occupied. A slot
     * with no selected cell gets a filler TableCell.
     */
    protected void buildGrid(int width_offset, int height_offset, List<TableCell> cells, Matrix<TableCell> cells_map) {
        this.matrix = new Matrix<TableCell>(width_offset, height_offset);
        
        Map<TableCell, TableCell> equivalence = new HashMap<TableCell, TableCell>();
        
        for(int x = 0; x < width_offset; x++) {
            for(int y = 0; y < height_offset; y++) {
                TableCell cell = null;
                
                for(TableCell current_cell : cells) {
                    if(current_cell.getTop() <= y && current_cell.getTop() + current_cell.getHeight() -1 >= y && current_cell.getLeft() <= x && current_cell.getLeft() + current_cell.getWidth() - 1 >= x) {
                        cell = current_cell;
                        cell.setParent(this);
                        occupied.setElement(x, y, true);
                    }
                }
                
                if(cell == null) {
                    // One filler is made per distinct original cell through equivalence, so an
                    // unselected spanning cell shows as one shared filler over its slots. The
                    // filler takes a copy of the original cell's position, its width as priority
                    // and its height as index.
                    if(!equivalence.containsKey(cells_map.getElement(x, y))) {
                        cell = new TableCell(this, x, y);
                        cell.setPosition(cells_map.getElement(x, y).getPosition().copy());
                        cell.setPriority(cells_map.getElement(x, y).getWidth());
                        cell.setIndex(cells_map.getElement(x, y).getHeight());
                        equivalence.put(cells_map.getElement(x, y), cell);
                    } else {
                        cell = equivalence.get(cells_map.getElement(x, y));
                    }
                }
                matrix.setElement(x, y, cell);
            }
        }
    }

    /**
     * Returns the field itself, so changes made by callers change the slice's marks.
     */
    public Matrix<Boolean> getOccupied() {
        return occupied;
    }
    
    /**
     * Builds a separate TableSlice with copied lines and one copyInto copy per distinct cell,
     * using the same walk as GridTable.copy, then gives it its own copy of occupied.
     */
    public TableSlice copy3(ComponentContainer parent) {
        TableSlice copy = new TableSlice(parent);
        
        copy.setGrid(matrix.copy());
        
        List<TableLine> new_cols = new Vector<TableLine>();
        for(TableLine col : columnLines) {
            TableLine tmp = col.copy();
            tmp.setTable(copy);
            new_cols.add(tmp);
        }
        
        copy.setColumnLines(new_cols);
        
        List<TableLine> new_rows = new Vector<TableLine>();
        for(TableLine row : rowLines) {
            TableLine tmp = row.copy();
            tmp.setTable(copy);
            new_rows.add(tmp);
        }
        
        copy.setRowLines(new_rows);
        
        List<TableCell> copied_cells = new ArrayList<TableCell>();        
        for(int x = 0; x < copy.getGrid().columns; x++) {
            for(int y = 0; y < copy.getGrid().rows; y++) {
                TableCell old_cell = this.matrix.getElement(x, y);
                
                if(!copied_cells.contains(old_cell)) {
                    TableCell cell = old_cell.copyInto(copy);
                    
                    for(int i = x; i < x + old_cell.getWidth(); i++) {
                        for(int j = y; j < y + old_cell.getHeight(); j++) {
                            copy.getGrid().setElement(i, j, cell);
                        }
                    }
                    copied_cells.add(old_cell);
                }
            }
        }
        
        copyTo(copy);
        
        copy.setOccupied(getOccupied());
        
        return copy;
    }
    
    /**
     * Copies element by element into a new matrix of the same size, so the two slices do not share
     * one occupied matrix.
     */
    private void setOccupied(Matrix<Boolean> occupied) {
        this.occupied = new Matrix<Boolean>(occupied.columns, occupied.rows);
        for(int x = 0; x < occupied.columns; x++) {
            for(int y = 0; y < occupied.rows; y++) {
                this.occupied.setElement(x, y, occupied.getElement(x, y));
            }
        }
    }
}
