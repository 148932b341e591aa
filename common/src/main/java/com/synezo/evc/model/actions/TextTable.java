/*
 * A table of TextCell built on ResizableTable, whose create methods make content-editable cells
 * for the shared table code. A spanning cell fills every slot it covers, so the traversals
 * deduplicate, and the four site-component methods all return just the distinct cells. Merging
 * concatenates the texts and text ranges of the selected cells into one cell and points their
 * slots at it; copy and copyFrom follow the same line-and-cell pattern as GridTable. The methods
 * at the end map TextCell's calls onto ResizableTable operations, turning dimension, border and
 * padding changes into size deltas for the cell and the table.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.Size;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.matrix.Matrix;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.commands.ExecutionException;

public class TextTable extends ResizableTable<TextCell> {
    
    
    /**
     * Delegates with a null parent.
     */
    public TextTable() {
        this(null);
    }
    
    public TextTable(ComponentContainer parent, int columns, int rows) {
        super(parent, columns, rows);
    }
    
    /**
     * Used by createTable and the CellGroup constructor, which set the grid, lines and cells
     * afterwards.
     */
    protected TextTable(ComponentContainer parent) {
        super(parent);
        
    }
    
    public TextTable(int columns, int rows) {
        super(columns, rows);
    }
    
    @Override
    public String getMessageKey() {
        return "textTable";
    }
    
    @Override
    public ResizableTable<TextCell> createTable(ComponentContainer parent) {
        return new TextTable(parent);
    }
    
    /**
     * Takes over the group's grid, lines and cells, re-parenting them to this table rather than
     * copying them.
     */
    public TextTable(ComponentContainer parent, CellGroup source) {
        this(parent);
        copyFrom(source);
    }
    
    
    @Override
    public TextCell createCell(ResizableTable<TextCell> table, int x, int y) {
        // The cast requires table to be a TextTable; cells made here start content-editable, as do
        // the span cells below.
        TextCell cell = new TextCell((TextTable) table, x, y);
        cell.setContentEditable(true);
        return cell;
    }
    
    @Override
    public TextCell createSpanCell(ResizableTable<TextCell> table, int x, int y, int span_x, int span_y) {
        TextCell cell = new TextCell((TextTable) table, x, y, span_x, span_y);
        cell.setContentEditable(true);
        return cell;
    }
    
    @Override
    public TextCell createCellAt(int x, int y, int priority, int index) {
        return new TextCell(x, y, priority, index);
    }
    
    
    /**
     * Returns a new list, so callers can change it without touching the matrix.
     */
    public List<ActionComponent> getCellList() {
        List<ActionComponent> cells = new ArrayList<ActionComponent>();
        
        cells.addAll(matrix.toList());
        
        return cells;
    }
    
    @Override
    public List<ActionComponent> getAllDescendants() {
        List<ActionComponent> descendants = new ArrayList<ActionComponent>();
        
        // A spanning cell covers several slots and is added once.
        for(TextCell tc : matrix) {
            if(!descendants.contains(tc))
                descendants.add((ActionComponent) tc);
        }
        return descendants;
    }
    
    /**
     * Only the distinct non-null cells are returned and nothing inside a cell is added; the three
     * site-component methods below return this same list.
     */
    @Override
    public List<CanvasComponentModel> getSiteComponentsDeep(boolean for_lnf) {
        List<TextCell> processed = new ArrayList<TextCell>();
        List<CanvasComponentModel> site_components = new ArrayList<CanvasComponentModel>();
        
        for(TextCell cell : matrix) {
            if(cell != null && !processed.contains(cell)) {
                processed.add(cell);
                site_components.add(cell);
            }
        }
        
        return site_components;
    }
    
    @Override
    public List<CanvasComponentModel> getSiteComponentsShallow(boolean for_lnf) {
        return getSiteComponentsDeep(for_lnf);
    }

    @Override
    public List<CanvasComponentModel> collectSiteComponents(boolean for_lnf) {
        return getSiteComponentsDeep(for_lnf);
    }
    
    @Override
    public List<CanvasComponentModel> getVisibleSiteComponents(boolean for_lnf) {
        return getSiteComponentsDeep(for_lnf);
    }

    /**
     * Same as GridTable.copy, except that each distinct cell is copied with withParent(copy); the
     * casts rely on createTable returning a TextTable and withParent returning a TextCell.
     */
    @Override
    public ResizableTable<TextCell> copy(ComponentContainer parent) {
        TextTable copy = (TextTable) createTable(parent);
        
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
        
        // The column-first walk meets each cell first at its top-left slot, so its copy is written
        // over exactly its span, once.
        List<TextCell> copied_cells = new ArrayList<TextCell>();
        for(int x = 0; x < copy.getGrid().columns; x++) {
            for(int y = 0; y < copy.getGrid().rows; y++) {
                TextCell old_cell = this.matrix.getElement(x, y);
                
                if(!copied_cells.contains(old_cell)) {
                    TextCell cell = (TextCell) old_cell.withParent(copy);
                    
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
        
        return copy;
    }
    
    /**
     * Appends each selected cell's text and ranges to original in the order of the selected list,
     * grows original's size and points the selected slots at original. It then resets priority and
     * index from getCount and getDepth3 and refreshes the cell.
     */
    @Override
    public void mergeCells(TextCell original, List<TextCell> selected) {
            selected.remove(original);
            
                for(TextCell cell : selected) {
                    if(cell != original) {
                        // Ranges are shifted by the length original's text had before this cell.
                        // With original "ab" and a cell "cd" whose range runs 0 to 2, the copy
                        // added to original runs 2 to 4 and the text becomes "abcd". A merged text
                        // that is still empty resets original.
                        String previous_content = original.getText();
                       
                       for(TextRange range : cell.getRanges()) {
                          range.setStart(range.getStart() + previous_content.length());
                          range.setEnd(range.getEnd() + previous_content.length());
                          
                          original.addRange(range.copyWithOwner(original));
                       }
                       
                       original.setText(previous_content.concat(cell.getText()));
                       
                       if(original.getText().isEmpty()) {
                            original.reset();
                       }
                       
                    }
                    
                    // Width grows for cells on original's top row and height for cells on its left
                    // column. No spacing is added, so two 50-wide cells on one row give 100.
                    Size new_size = original.getSize();
                    if(cell.getTop() == original.getTop()) {    //Same row
                        new_size.width += cell.getSize().width;

                    }

                    if(cell.getLeft() == original.getLeft()) {    //Same column
                        new_size.height += cell.getSize().height;

                    }

                    original.setSize(new_size);
            
                    
                }
            
            
                // Same slot scan as GridTable.mergeCells: each selected cell met from original's
                // corner has its whole span set to original, an unselected cell ends the row, and
                // scanning stops once the list is empty.
                for(int y = original.getTop(); y < matrix.rows && !selected.isEmpty(); y++) {
                    for(int x = original.getLeft(); x < matrix.columns && !selected.isEmpty(); x++) {
                        TextCell cell = matrix.getElement(x, y);
                    
                        if(cell != original) {  //The original cell is already in place                        
                            int height = (cell.getHeight());
                            int width = (cell.getWidth());
                            if(selected.contains(cell) ) {
                                for(int j = y; j < height + y; j++) {
                                        for(int i = x; i < width + x; i++) {
                                            
                                            matrix.setElement(i, j, original);                                
                                            
                                        }
                                    }
                                
                                selected.remove(cell);
                            } else {
                                break;
                            }
                        }
                    }
                }
            int priority = original.getCount();
            int index = original.getDepth3();
            original.setPriority(priority);
            original.setIndex(index);
            
            refreshCell(original);
    }
    
    /**
     * Adopts the group's objects: the lines and the distinct cells are re-pointed at this table,
     * and each cell's span is written over the grid starting from its top-left slot.
     */
    private void copyFrom(CellGroup source) {         
        setPosition(source.getPosition());
          
        setGrid(source.matrix);

        List<TableLine> new_cols = new Vector<TableLine>();
        for(TableLine col : source.columnLines) {
            col.setTable(this);
            new_cols.add(col);
        }
        setColumnLines(new_cols);
        
        List<TableLine> new_rows = new Vector<TableLine>();
        for(TableLine row : source.rowLines) {
            row.setTable(this);
            new_rows.add(row);
        }
        
        setRowLines(new_rows);
        setSize(source.getSize());
        
        List<TextCell> copied_cells = new ArrayList<TextCell>();        
        for(int x = 0; x < getGrid().columns; x++) {
            for(int y = 0; y < getGrid().rows; y++) {
                TextCell old_cell = source.matrix.getElement(x, y);
                
                if(!copied_cells.contains(old_cell)) {
                    TextCell cell = old_cell;
                    
                    for(int i = x; i < x + old_cell.getWidth(); i++) {
                        for(int j = y; j < y + old_cell.getHeight(); j++) {
                            getGrid().setElement(i, j, cell);
                        }
                    }
                    copied_cells.add(old_cell);
                    old_cell.setParent(this);
                }
            }
        }
        setStyle(source.getStyle());
        setRequired(source.isRequired());
        isValidKey(source.getToolTip());
        setNote(source.getNote());
        setAlias(source.getAlias());
        setHidden(source.isHidden());
    }
    
    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.TEXT_TABLE;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.TEXT_TABLE;
    }

    /**
     * Uses | rather than ||, so isDirty is called on every slot's cell before the table's own
     * state is checked.
     */
    @Override
    public boolean isDirty() {
        boolean cells_dirty = false;
        for(TextCell cell : matrix) {
            cells_dirty = cells_dirty | cell.isDirty();
        }
        
        return cells_dirty || super.isDirty();
    }

    /**
     * Only dirty cells add their files, each distinct cell once, on top of the table's own list.
     */
    @Override
    public List<StoredFile<?>> getFiles(boolean includeSpecialFiles) {
        List<StoredFile<?>> files = super.getFiles(includeSpecialFiles);
        List<TextCell> processed = new ArrayList<TextCell>();
        for(TextCell cell : matrix) {
            if(cell.isDirty() && !processed.contains(cell)) {
                processed.add(cell);
                files.addAll(cell.getFiles(includeSpecialFiles));
            }
        }
        
        return files;
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer aParent) {
        return copy(aParent);
    }

    // ---------- the names the classic TextCell calls on its table ----------

    public int getNumColumns() {
        return getColumnCount();
    }

    public int getNumRows() {
        return getRowCount();
    }

    /** Splits the cell into two rows. */
    public void splitHorizontally(TextCell cell) {
        splitRow(cell);
    }

    /** Splits the cell into two columns. */
    public void splitVertically(TextCell cell) {
        splitColumn(cell);
    }

    /** A cell's size change grows the table by as much, spread over the lines the cell spans. */
    public void resizeCells(TextCell cell, DimensionStyle previous, DimensionStyle current) {
        // The deltas are current minus previous: a width going from 100 to 120 with an unchanged
        // height gives 20 and 0.
        resizeCellBy(cell, current.getSize().width - previous.getSize().width,
                current.getSize().height - previous.getSize().height);
    }

    /** A border change grows the cell, and the table, by the change of the border widths. */
    public void resizeCellsForBorder(TextCell cell, BorderStyle previous, BorderStyle current) {
        // Horizontal border widths count toward width and vertical ones toward height; left and
        // right borders of 1 becoming 2 give a width delta of 2 and no height delta.
        resizeCellBy(cell,
                current.getLeftWidth() + current.getRightWidth() - previous.getLeftWidth() - previous.getRightWidth(),
                current.getTopWidth() + current.getBottomWidth() - previous.getTopWidth() - previous.getBottomWidth());
    }

    /** A padding change grows the cell, and the table, by the change of the paddings. */
    public void resizeCellsForPadding(TextCell cell, PaddingStyle previous, PaddingStyle current) {
        // Same scheme with paddings: top 5 and bottom 5 becoming 8 and 8 add 6 to the height.
        resizeCellBy(cell,
                current.getLeft() + current.getRight() - previous.getLeft() - previous.getRight(),
                current.getTop() + current.getBottom() - previous.getTop() - previous.getBottom());
    }

    /**
     * The cell's new size is its old size plus the deltas. The table's target is the size
     * computeDimension reports with no style or size given, plus the same deltas. A 100 by 40 cell
     * in a 300 by 200 table with deltas 20 and 0 asks for 120 by 40 and 320 by 200.
     */
    private void resizeCellBy(TextCell cell, double deltaWidth, double deltaHeight) {
        Size previous = cell.getSize();
        Size current = new Size(previous.width + deltaWidth, previous.height + deltaHeight);
        Size table = computeDimension((DimensionStyle) null, (Size) null);
        resizeCell(cell, previous, current, new Size(table.width + deltaWidth, table.height + deltaHeight));
    }

    /** Puts a new cell (createCell) in every empty place of the table; the cells already there stay. */
    public void createCells() {
        // Each null slot gets its own new cell from createCell, so it is content-editable; filled
        // slots, including those of spanning cells, are left alone.
        for (int x = 0; x < matrix.columns; x++) {
            for (int y = 0; y < matrix.rows; y++) {
                if (matrix.getElement(x, y) == null) {
                    matrix.setElement(x, y, createCell(this, x, y));
                }
            }
        }
    }

    /* What a resize of the table reads and changes: its container, a copy, the grid, the counts, the lines. */

    /** The container the table sits in. */
    public ComponentContainer a() {
        return getActionType();
    }

    /** A copy of the table, its lines and cells, for the given container. */
    public TextTable b(ComponentContainer parent) {
        return (TextTable) copy(parent);
    }

    /** The cell grid; the resize operation reads and refills it with the table's cells. */
    public Matrix b() {
        return getMatrix();
    }

    public TextCell b(int column, int row) {
        return getCell(column, row);
    }

    public int c() throws ExecutionException {
        return getRowCount();
    }

    /**
     * a sets the row count, while b with one int sets the column count.
     */
    public void a(int rowCount) {
        setRowCount(rowCount);
    }

    public void b(int columnCount) {
        setColumnCount(columnCount);
    }

    /** Folds the columns and rows no cell starts in into the previous ones. */
    public void m() throws ExecutionException {
        compact();
    }

    /** The row lines, then the column lines (the line lists, as the resize operation reads and refills them). */
    public List n() {
        return getRowLines();
    }

    public List o() {
        return getColumnLines();
    }
}
