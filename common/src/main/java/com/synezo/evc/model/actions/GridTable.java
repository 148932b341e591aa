/*
 * A table of TableCell whose matrix holds a spanning cell once in each slot it covers. Every walk
 * that gathers contents, files, descendants or site components therefore keeps a processed list
 * and handles a cell only the first time it meets it. The create methods let the shared
 * ResizableTable code build GridTable and TableCell instances. A table filled from a TableSlice
 * adopts the slice's grid, lines and cells and re-parents them to itself, while copy builds new
 * lines and one copied cell per distinct cell. mergeCells folds selected cells into one cell,
 * grows its size and points their slots at it.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.TableLookAndFeel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GridTable extends ResizableTable<TableCell> {

    /** Set while the table is being built; the constructors clear it. */
    protected boolean loading;
    
    public GridTable() {
        // Delegates to the protected constructor with a null parent.
        this(null);
    }
    
    public GridTable(ComponentContainer parent, int columns, int rows) {        
        super(parent, columns, rows);
        
        loading = false;
    }
    
    /**
     * Sets no columns or rows; createTable and the TableSlice constructors use it, then set the
     * grid, lines and cells themselves.
     */
    protected GridTable(ComponentContainer parent) {
        super(parent);
        
        loading = false;
        
    }
    
    public GridTable(int columns, int rows) {
        super(columns, rows);
        
        loading = false;
    }
    
    /**
     * Starts empty under the parent, then takes over the slice's grid, lines and cells, which are
     * re-pointed at this table rather than copied.
     */
    public GridTable(ComponentContainer parent, TableSlice source) {
        this(parent);
        copyFrom(source);
    }
    
    @Override
    public String getMessageKey() {
        return "table";
    }

    @Override
    public String getDefaultName() {
        return "Content_grid";
    }
    
    @Override
    public ResizableTable<TableCell> createTable(ComponentContainer parent) {
        // Returns a GridTable, which copy relies on when it casts the result.
        return new GridTable(parent);
    }

    @Override
    public TableCell createCell(ResizableTable<TableCell> table, int x, int y) {
        return new TableCell(table, x, y);
    }

    @Override
    public TableCell createSpanCell(ResizableTable<TableCell> table, int x, int y, int span_x, int span_y) {
        return new TableCell(table, x, y, span_x, span_y);
    }
    
    @Override
    public TableCell createCellAt(int x, int y, int priority, int index) {
        return new TableCell(x, y, priority, index);
    }
    
    /**
     * Adopts the source's objects instead of copying them: each line and each distinct cell gets
     * this table as owner, so afterwards they belong to this table.
     */
    private void copyFrom(TableSlice source) {
        setPosition(source.getPosition());
          
        setGrid(source.matrix);

        List<TableLine> new_cols = new Vector<TableLine>();
        // The lines are the source's own instances, pointed at this table before the list is
        // installed.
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
        
        // Walks columns outermost, so the first slot met for any cell is its top-left one and the
        // fill below covers exactly its span. For example, a cell 2 wide and 3 high first met at
        // (1, 0) is written to columns 1 to 2 and rows 0 to 2, then skipped on its other slots
        // through copied_cells.
        List<TableCell> copied_cells = new ArrayList<TableCell>();        
        for(int x = 0; x < getGrid().columns; x++) {
            for(int y = 0; y < getGrid().rows; y++) {
                TableCell old_cell = source.matrix.getElement(x, y);
                
                if(!copied_cells.contains(old_cell)) {
                    TableCell cell = old_cell;
                    
                    for(int i = x; i < x + old_cell.getWidth(); i++) {
                        for(int j = y; j < y + old_cell.getHeight(); j++) {
                            getGrid().setElement(i, j, cell);
                        }
                    }
                    copied_cells.add(old_cell);
                    // The cell is moved, not copied, so its parent must become this table.
                    old_cell.setParent(this);
                }
            }
        }
        // Carries over the slice's style and item settings once the grid is complete.
        setStyle(source.getStyle());
        setRequired(source.isRequired());
        isValidKey(source.getToolTip());
        setNote(source.getNote());
        setAlias(source.getAlias());
        setHidden(source.isHidden());
    }
    
    /**
     * Lists each distinct non-null cell content once, in the order the matrix walk first reaches
     * it; a spanning cell returns the same content on each of its slots, hence the contains check.
     */
    public List<ItemGroup> getContents() {
        List<ItemGroup> contents = new ArrayList<ItemGroup>();
        
        for(TableCell cell : matrix) {
            if(cell.getContent() != null && !contents.contains(cell.getContent())) {
                contents.add(cell.getContent());
            }
        }
        
        return contents;
    }
    
    /**
     * Gathers, from the content of each slot's cell, the children that are TextBoxBase; cells
     * without content are passed over.
     */
    public List<TextBoxBase> getSpecialItems() {
        List<TextBoxBase> specials = new ArrayList<TextBoxBase>();
        
        for(TableCell cell : matrix) {
            if(cell.getContent() != null) {
                for(ActionComponent item  : cell.getContent().getChildren2()) {
                    if(item instanceof TextBoxBase) specials.add((TextBoxBase) item);
                }
            }
        }
        
        return specials;
    }
    
    /**
     * Same walk as getSpecialItems, keeping the children that are SubItem instead.
     */
    public List<SubItem> getSubItems2() {
        List<SubItem> subitems = new ArrayList<SubItem>();
        
        for(TableCell cell : matrix) {
            if(cell.getContent() != null) {
                for(ActionComponent item  : cell.getContent().getChildren2()) {
                    if(item instanceof SubItem) subitems.add((SubItem) item);
                }
            }
        }
        
        return subitems;
    }
    
    /**
     * Merges the selected cells into original. Their content children move to original's content,
     * original's size grows, and their slots are pointed at original. Its priority and index are
     * then reset. selected is changed in place and ends empty once the slot scan has reached every
     * cell in it.
     */
    @Override
    public void mergeCells(TableCell original, List<TableCell> selected) {
        // original may be part of the selection; removing it keeps it out of the size sums and
        // lets the scan end once only the others are placed.
        selected.remove(original);
        
        ItemGroup contents = original.getContent();
        
        for(TableCell cell : selected) {
            // Each child of a merged cell's content is given original's content as its parent.
            for(ActionComponent item : cell.getContent().getChildren2()) {
                contents.removeChild(item);
                item.setParent(contents);
            }
            
            // A cell on original's top row adds its width plus the table's horizontal spacing, and
            // one on its left column adds its height plus the vertical spacing. For example,
            // original 100 wide plus a same-row cell 80 wide with spacing 4 gives 184. A cell
            // sharing neither edge adds nothing.
            Size new_size = original.getSize();
            if(cell.getTop() == original.getTop()) {    //Same row
                new_size.width += cell.getSize().width + ((TableLookAndFeel) getStyle()).getTableStyle().getSpacingX();
            
            }
            
            if(cell.getLeft() == original.getLeft()) { //Same column                    
                new_size.height += cell.getSize().height + ((TableLookAndFeel) getStyle()).getTableStyle().getSpacingY();
            }
            original.setSize(new_size);
        }
        
        // Scans rows from original's top and, in each row, columns from its left. Every selected
        // cell met has all slots of its span set to original and leaves the list. The first
        // unselected cell in a row ends that row only, and both loops stop once the list is empty.
        // In a 2 by 2 grid with original at (0,0) and (1,0) and (0,1) selected, row 0 places
        // (1,0), row 1 places (0,1), then the scan stops.
        for(int y = original.getTop(); y < matrix.rows && !selected.isEmpty(); y++) {
            for(int x = original.getLeft(); x < matrix.columns && !selected.isEmpty(); x++) {
                TableCell cell = matrix.getElement(x, y);
            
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
        
        // Priority and index are taken from original's getCount and getDepth3 before refreshCell
        // is called on it.
        int priority = original.getCount();
        int index = original.getDepth3();
        original.setPriority(priority);
        original.setIndex(index);
        
        refreshCell(original);
    }
    
    /**
     * Lists each distinct non-null cell followed by the visible site components of its content, so
     * a cell's items come right after the cell.
     */
    @Override
    public List<CanvasComponentModel> getVisibleSiteComponents(boolean for_lnf) {
        List<TableCell> processed = new ArrayList<TableCell>();
        List<CanvasComponentModel> site_components = new ArrayList<CanvasComponentModel>();
        
        for(TableCell cell : matrix) {
            if(cell != null && !processed.contains(cell)) {
                processed.add(cell);
                site_components.add(cell);
                site_components.addAll(cell.getContent().getVisibleSiteComponents(for_lnf));
            }
        }
        
        return site_components;
    }
    
     /**
      * Returns true as soon as one slot's cell is dirty; the table's own state is checked only
      * when no cell is.
      */
     @Override
    public boolean isDirty() {
        for(TableCell cell : matrix) {
            if(cell.isDirty()) {
                return true;
            }
        }
        
        return super.isDirty();
    }

    /**
     * Adds to the table's own files those of each distinct cell, so a spanning cell's files appear
     * once.
     */
    @Override
    public List<StoredFile<?>> getFiles(boolean includeSpecialFiles) {
        List<StoredFile<?>> files = super.getFiles(includeSpecialFiles);
        List<TableCell> processed = new ArrayList<TableCell>();
        for(TableCell cell : matrix) {
            if(!processed.contains(cell)) {
                processed.add(cell);
                files.addAll(cell.getFiles(includeSpecialFiles));
            }
        }
        
        return files;
    }

    /**
     * Builds a separate table under parent. Each line is copied and pointed at the new table, and
     * each distinct cell is copied once with copyInto. The grid from matrix.copy() sets the
     * dimensions, and its slots are then overwritten with the copied cells.
     */
    @Override
    public GridTable copy(ComponentContainer parent) {
        // The cast holds because createTable returns a GridTable.
        GridTable copy = (GridTable) createTable(parent);
        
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
        
        // Same column-first walk as copyFrom. The single copy of a spanning cell goes into every
        // slot of its span, so the copy keeps one object per cell; copied_cells holds the old
        // cells, which is what the lookup compares.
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
        
        // Carries the alias across before copyTo is applied to the copy.
        copy.setAlias(getAlias());
        
        copyTo(copy);
        
        return copy;
    }
    
    /**
     * Concatenates the getAllDescendants results of each distinct cell.
     */
    @Override
    public List<ActionComponent> getAllDescendants() {
        List<ActionComponent> descendants = new ArrayList<ActionComponent>();
        
        List<TableCell> processed = new ArrayList<TableCell>();
        for(TableCell tc : matrix) {
            if(!processed.contains(tc)) {
                processed.add(tc);
                descendants.addAll(tc.getAllDescendants());
            }
        }
        return descendants;
    }
    
    /**
     * Adds each distinct non-null cell, then everything its getSiteComponentsDeep returns.
     */
    @Override
    public List<CanvasComponentModel> getSiteComponentsDeep(boolean for_lnf) {
        List<TableCell> processed = new ArrayList<TableCell>();
        List<CanvasComponentModel> site_components = new ArrayList<CanvasComponentModel>();
        
        for(TableCell cell : matrix) {
            if(cell != null && !processed.contains(cell)) {
                processed.add(cell);
                site_components.add(cell);
                site_components.addAll(cell.getSiteComponentsDeep(for_lnf));
            }
        }
        
        return site_components;
    }
    
    /**
     * Unlike the deep form, the cell itself is not added; only what its getSiteComponentsShallow
     * returns is gathered.
     */
    @Override
    public List<CanvasComponentModel> getSiteComponentsShallow(boolean for_lnf) {
        List<TableCell> processed = new ArrayList<TableCell>();
        List<CanvasComponentModel> site_components = new ArrayList<CanvasComponentModel>();
        
        for(TableCell cell : matrix) {
            if(cell != null && !processed.contains(cell)) {
                processed.add(cell);
                site_components.addAll(cell.getSiteComponentsShallow(for_lnf));
            }
        }
        
        return site_components;
    }

    /**
     * As in the shallow form, only each distinct cell's collectSiteComponents results are
     * gathered, without the cell.
     */
    @Override
    public List<CanvasComponentModel> collectSiteComponents(boolean for_lnf) {
        List<TableCell> processed = new ArrayList<TableCell>();
        List<CanvasComponentModel> site_components = new ArrayList<CanvasComponentModel>();
        
        for(TableCell cell : matrix) {
            if(cell != null && !processed.contains(cell)) {
                processed.add(cell);
                site_components.addAll(cell.collectSiteComponents(for_lnf));
            }
        }
        
        return site_components;
    }
    
    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.TABLE;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.TABLE;
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer aParent) {
        return copy(aParent);
    }
}
