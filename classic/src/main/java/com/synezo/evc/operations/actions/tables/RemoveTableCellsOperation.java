/*
 * Deletes a whole table row or column chosen through its cells, or through the item groups of
 * those cells, and deletes the table when none would remain. isAvailable must run first: it
 * validates the selection and is the only place that sets the table field used by doOperation.
 * doOperation snapshots a clone of the table, the original cell objects, the row and column lines,
 * and the items, texts and ranges in the selected cells. It then frees ids, strips mutable values
 * and event actions, merges the selected cells and removes the row or column. undo rebuilds the
 * grid to the clone's size, puts the original cells and lines back with the clone's geometry, and
 * returns the saved items, texts and ranges.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.IDUtils;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.matrix.Matrix;
import com.synezo.util.matrix.MatrixTranslator;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.IMultiItemOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.common.RemoveOperation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RemoveTableCellsOperation extends RemoveOperation implements IMultiItemOperation {

    /**
     * Set in the constructor when the model is an ItemGroup or an ITableCell, and otherwise null;
     * isAvailable uses its table for the rectangular-selection check.
     */
    private ITableCell anchorCell;
    /**
     * Assigned only inside isAvailable, so doOperation, undo and the focus and notify methods
     * depend on isAvailable having run.
     */
    private AbstractTable table;
    List<ITableCell> selectedCells;
    ITableCell pivotCell;
    /**
     * Snapshot taken before any change; undo copies cell and line geometry from it by index.
     */
    protected AbstractTable tableCopy;
    /**
     * The original cell objects indexed by column and then row, so undo can put the same objects
     * back.
     */
    protected Matrix<ITableCell> cellMatrix;
    /**
     * Copies of the line lists taken before removal, reused as the line objects in undo.
     */
    protected List rowLines;
    protected List colLines;
    /**
     * Each selected Cell's item group, added only once.
     */
    private List<ItemGroup> affectedGroups = new ArrayList<ItemGroup>();
    /**
     * Maps each item found inside a selected cell's group to that group, so undo can move it back.
     */
    protected HashMap<IItem, AbstractItemGroup> parentGroups;
    protected HashMap<IItem, EVCPoint> positions;
    private boolean tableRemoved = false;
    /**
     * Keyed by TextCell; each list holds copies of the cell's ranges owned by that cell.
     */
    protected HashMap<IItem, List<TextRange>> textRanges;
    protected HashMap<IItem, String> texts;
    /**
     * Starts as an immutable empty list; the constructor replaces it with a one-element list
     * holding the model.
     */
    private List selection = Collections.EMPTY_LIST;

    public RemoveTableCellsOperation(AbstractModel model) {
        super(model);
        if (model instanceof ItemGroup) {
            anchorCell = ((ItemGroup) model).getCell();
        }
        else if (model instanceof ITableCell) {
            anchorCell = (ITableCell) model;
        }
        List list = new ArrayList();
        this.parentGroups = new HashMap<IItem, AbstractItemGroup>();
        this.positions = new HashMap<IItem, EVCPoint>();
        // The selection starts as just the constructing model; setItems can replace it with a
        // multi-cell selection.
        list.add(model);
        setItems(list);
        textRanges = new HashMap<IItem, List<TextRange>>();
        texts = new HashMap<IItem, String>();
    }

    /**
     * {@inheritDoc}
     */
    public int doOperation(List<OperationParameter> params) {
        // The clone is made under the same parent group; its own id is freed and IDUtils.cloneIds
        // is then applied between the table and the clone.
        tableCopy = (AbstractTable) table.getClone(table.getParentItemGroup());
        tableCopy.freeId();
        IDUtils.cloneIds(table, tableCopy);
        // Matrix dimensions are columns and then rows, and the loops below index it as (column,
        // row).
        cellMatrix = new Matrix(table.getNumColumns(), table.getNumRows());
        for (int i = 0; i < table.getNumColumns(); i++) {
            for (int j = 0; j < table.getNumRows(); j++) {
                ITableCell cell = (ITableCell)table.getCells().get(i,j);
                cellMatrix.setElement(i, j, cell);
            }
        }
        rowLines = new ArrayList();
        // The ArrayList copy keeps the saved line order even after removeRow or removeColumn
        // changes the table's lists.
        rowLines.addAll(table.getTableLineRows());
        colLines = new ArrayList();
        colLines.addAll(table.getTableLineCols());
        List cellsToFree = new ArrayList();
        // Every selected cell is queued for id freeing; only Cell instances contribute an item
        // group.
        for(ITableCell cell:this.getSelectedTableCells()){
            cellsToFree.add((GraphicalLook)cell);
            if (cell instanceof Cell){
                if (!this.affectedGroups.contains(((Cell)cell).getItemGroup())){
                    this.affectedGroups.add(((Cell)cell).getItemGroup());
                }
            }
        }
        for(GraphicalLook look:(List<GraphicalLook>)cellsToFree){
            look.freeId();
        }
        // For each affected group, its graphical looks and the group itself are stripped of
        // mutable values and event actions along with the selected cells.
        List models = new ArrayList();
        for(ItemGroup group:this.affectedGroups){
            EventsUtils.removeEventsReferences(group);
            models.addAll(group.getGraphicalLookList(false));
            models.add(group);
        }
        models.addAll(cellsToFree);
        removeMutableValues(models);
        removeEventActions(models);
        // State is saved before mergeCells, which changes the cells' contents.
        for (Object object : this.getSelectedCells()) {
            saveState(object);
        }
        // When the selection reaches both the first and last column it is a row deletion: cells
        // merge into column 0 of the lowest selected row, then that row goes. In a 3 by 3 table,
        // selecting the middle row gives rows [1], a merge into (0,1) and a 3-column by 2-row
        // table.
        if(spansAllColumns()){
            List<Integer> rows = getSelectedRows();
            table.mergeCells(table.getCellAtPosition(0, rows.get(0)), getSelectedTableCells());
            // With one row left, the whole table is removed instead, and undo is told to restore
            // it.
            if (this.table.getNumRows() ==1){
                this.removeTable();
                tableRemoved = true;
            }else{
                this.table.removeRow(rows.get(0));
            }
        }else{
            // Otherwise isAvailable guaranteed a full-height selection, so the same steps apply to
            // the lowest selected column.
            List<Integer> cols = getSelectedColumns();
            table.mergeCells(table.getCellAtPosition(cols.get(0), 0), getSelectedTableCells());
            if (this.table.getNumColumns() ==1){
                this.removeTable();
                tableRemoved = true;
            }else{
                this.table.removeColumn(cols.get(0));
            }
        }
        // Any zero dimension after removal also takes the table out of its parent.
        if (this.table.getNumRows()==0 || this.table.getNumColumns()==0){
            removeTable();
        }
        addRedoProperty(new PropertyChangeRecord(this.table, "_children"));
        addRedoProperty(new PropertyChangeRecord(table, CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        return 0;
    }

    /**
     * Same mapping as getSelectedTableCells but without the ITableCell cast, so non-cell items
     * pass through unchanged.
     */
    public List getSelectedCells(){
        List items = this.getItems();
        List cells = new ArrayList();
        for(Object item:items){
            if (item instanceof ItemGroup){
                cells.add(((ItemGroup)item).getCell());
            }else{
                cells.add(item);
            }
        }
        return cells;
    }

    /**
     * For a Cell, records every item in its group against that group, plus a copy of each
     * GraphicalLook item's position. For a TextCell, records owned range copies and the current
     * text.
     */
    private void saveState(Object object) {
        if (object instanceof Cell) {
            for (int i = 0; i < ((Cell)object).getItemGroup().getIItems().size() ;i++){
                IItem iItem = ((Cell)object).getItemGroup().getIItems().get(i);
                this.parentGroups.put(iItem, ((Cell)object).getItemGroup());
                if (iItem instanceof GraphicalLook) {
                    EVCPoint point = new EVCPoint(((GraphicalLook) iItem).getPosition());
                    this.positions.put(iItem, point);
                }
            }
        }
        else if (object instanceof TextCell){
            TextCell cell = (TextCell)object;
            List ranges = new ArrayList();
            for (TextRange range: (List<TextRange>)(List)cell.getRanges()) {
                ranges.add(range.copyWithOwner(cell));
            }
            this.textRanges.put((TextCell) object, ranges);
            this.texts.put((TextCell) object, ((TextCell) object).getText());
        }
    }

    /**
     * Distinct row indices of the selection, sorted ascending; cells in rows 2, 0 and 2 give [0,
     * 2], and only the first entry is used.
     */
    private List<Integer> getSelectedRows(){
        List selectedCells = this.getSelectedTableCells();
        List<Integer> rows = new ArrayList<Integer>();
        for(ITableCell cell: (List<ITableCell>) selectedCells){
            if (!rows.contains(cell.getRow()))
                rows.add(cell.getRow());
        }
        Collections.sort(rows);
        return rows;
    }

    private List<Integer> getSelectedColumns(){
        List selectedCells = this.getSelectedTableCells();
        List<Integer> cols = new ArrayList<Integer>();
        for(ITableCell cell: (List<ITableCell>) selectedCells){
            if (!cols.contains(cell.getColumn()))
                cols.add(cell.getColumn());
        }
        Collections.sort(cols);
        return cols;
    }

    /**
     * An ItemGroup without a cell contributes null here, and any other non-ItemGroup item must be
     * an ITableCell or the cast throws; isAvailable rejects both cases.
     */
    private List<ITableCell> getSelectedTableCells() {
        List items = this.getItems();
        List tableCells = new ArrayList();
        for(Object item:items){
            if (item instanceof ItemGroup){
                tableCells.add(((ItemGroup)item).getCell());
            }else{
                tableCells.add((ITableCell) item);
            }
        }
        return tableCells;
    }

    /**
     * {@inheritDoc}
     */
    public AbstractModel getFocusModelRedo() {
        // Null until isAvailable has set the table.
        return (this.table!=null?this.table.getParentItemGroup():null);
    }

    /**
     * {@inheritDoc}
     */
    public List<OperationParameter> getParametersToShow() {
        return new ArrayList<OperationParameter>();
    }

    /**
     * {@inheritDoc}
     */
    public int undo() {
        // A table taken out by doOperation is put back before its grid is rebuilt.
        if (tableRemoved){
            this.restoreTable();
        }
        // The grid is emptied and regrown to the clone's column and row counts, which were read
        // from the table before removal.
        table.getCells().removeColumns(table.getCells().columns);
        table.getCells().removeRows(table.getCells().rows);
        table.getTableLineRows().clear();
        table.getTableLineCols().clear();
        for (int i =0; i< tableCopy.getCells().columns;i++){
            table.getCells().addColumn();
        }
        for (int i =0; i< tableCopy.getCells().rows;i++){
            table.getCells().addRow();
        }
        // Each original cell object goes back to slot (i, j) with column, row, spans, position and
        // size copied from the clone's cell in the same slot.
        for (int i = 0; i < table.getNumColumns(); i++) {
            for (int j = 0; j < table.getNumRows(); j++) {
                ITableCell cell = cellMatrix.get(i, j);
                ITableCell copyCell = (ITableCell) tableCopy.getCells().get(i,j);
                cell.setColumn(copyCell.getColumn());
                cell.setRow(copyCell.getRow());
                cell.setColSpan(copyCell.getColSpan());
                cell.setRowSpan(copyCell.getRowSpan());
                cell.setPosition(copyCell.getLookNFeel().getPosition());
                cell.setSize(copyCell.getLookNFeel().getSize());
                this.table.getCells().setElement(i,j,cell);
            }
        }
        // Lines are re-added in saved order, each taking its geometry from the clone's line at the
        // same index.
        for(int i =0; i<colLines.size();i++){
            TableLine line = (TableLine)colLines.get(i);
            TableLine copyLine = (TableLine)tableCopy.getTableLineCols().get(i);
            line.setColumn(copyLine.getColumn());
            line.setRow(copyLine.getRow());
            line.setPosition(copyLine.getPosition());
            this.table.getTableLineCols().add(line);
        }
        for(int i =0; i<rowLines.size();i++){
            TableLine line = (TableLine)rowLines.get(i);
            TableLine copyLine = (TableLine)tableCopy.getTableLineRows().get(i);
            line.setColumn(copyLine.getColumn());
            line.setRow(copyLine.getRow());
            line.setPosition(copyLine.getPosition());
            this.table.getTableLineRows().add(line);
        }
        for(ItemGroup group:this.affectedGroups){
            EventsUtils.restoreEventsReferences(group);
        }
        restoreMutableValues();
        restoreEventActions();
        // Each saved item is taken from whatever group holds it now and added back to its original
        // group, with a record for both groups.
        for (IItem object : this.parentGroups.keySet()) {
                object.getParentItemGroup().removeIItem(object);
                this.addUndoProperty(new PropertyChangeRecord(object.getParentItemGroup(), "remove child"));
                object.setParentItemGroup(this.parentGroups.get(object));
                object.getParentItemGroup().addIItem(object);
                this.addUndoProperty(new PropertyChangeRecord(object.getParentItemGroup(), "add child"));
        }
        // Ranges and texts are applied after the items are back in place.
        for (IItem item:this.textRanges.keySet()){
            ((TextCell) item).setRanges(this.textRanges.get(item));
        }
        for (IItem item:this.texts.keySet()){
            ((TextCell)item).setText(this.texts.get(item));
        }
        table.restoreId();
        addUndoProperty(new PropertyChangeRecord(table, "_children"));
        addUndoProperty(new PropertyChangeRecord(table, CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return "remove";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getType() {
        return 48;
    }

    /**
     * Besides answering, this sets the table field. On repeated calls the table keeps its earlier
     * value, so later items are compared against it.
     */
    @Override
    public boolean isAvailable() {
        List cells = new ArrayList();
        ITableCell cell;
        // A single selected cell qualifies only if it spans every column or every row; in a
        // 3-column table a cell with colSpan 3 does. This path returns before the rectangular
        // check.
        if (getItems().size()==1) {
            Object item = getItems().get(0);
            if (item instanceof ItemGroup) {
                if (((ItemGroup) item).getCell()==null) {
                    return false;
                } else {
                    cell = ((ItemGroup)item).getCell();
                }
            } else if (item instanceof TextCell) {
                cell = (TextCell)item;
            } else {
                return false;
            }
            table = cell.getParent();
            cells.add(cell);
            if (cell.getColSpan() == table.getNumColumns()) {
                return true;
            } else if (cell.getRowSpan() == table.getNumRows()) {
                return true;
            } else {
                return false;
            }
        }
        for (Object item:getItems()){
            if (item instanceof ItemGroup) {
                if (((ItemGroup) item).getCell()==null) {
                    return false;
                } else {
                    cell = ((ItemGroup)item).getCell();
                }
            } else if (item instanceof TextCell) {
                cell = (TextCell)item;
            } else {
                return false;
            }
            //Accept the operation if cells belong to the same table
            if (table == null) {
                table = cell.getParent();
            }
            if (table != cell.getParent()) {
                return false;
            }
            cells.add(cell);
        }

        if (!spansAllColumns() && !spansAllRows()) {
            return false;
        }

        // The final check runs against the anchor cell's table and its column and row counts.
        return MatrixTranslator.isSquareSelection(anchorCell.getParent().getCells(), cells,
            anchorCell.getParent().getNumColumns(), anchorCell.getParent().getNumRows());
    }

    /**
     * True when some cell starts at column 0 and some cell ends at the last column. In a 4-column
     * table, a cell at column 2 with colSpan 2 ends at 4 and counts as last; columns in between
     * are not checked here.
     */
    private boolean spansAllColumns() {
        boolean containsFirstColumn = false;
        boolean containsLastColumn = false;
        List selectedCells = this.getSelectedTableCells();
        for (ITableCell cell : (List<ITableCell>)selectedCells) {
            if (cell.getColumn() == 0) {
                containsFirstColumn = true;
            }
            if (cell.getColumn() + cell.getColSpan() == cell.getParent().getNumColumns()) {
                containsLastColumn = true;
            }
        }
        if (containsFirstColumn && containsLastColumn) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Row counterpart of spansAllColumns, using row and rowSpan against the row count.
     */
    private boolean spansAllRows() {
        boolean containsFirstRow = false;
        boolean containsLastRow = false;
        List selectedCells = this.getSelectedTableCells();
        for (ITableCell cell: (List<ITableCell>)selectedCells) {
            if (cell.getRow() == 0) {
                containsFirstRow = true;
            }
            if (cell.getRow() + cell.getRowSpan() == cell.getParent().getNumRows()) {
                containsLastRow = true;
            }
        }
        if (containsFirstRow && containsLastRow) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Notify the changes of the clone to the parent item group.
     */
    public void notifyPropertyChanged() {
        // Fires a generic "_property" change with null old and new values on the parent group's
        // canvas object.
        table.getParentItemGroup().getCanvasObject().firePropertyChange("_property", null, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List getItems() {
        return this.selection;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setItems(List<Object> selection) {
        // The list is stored as given, not copied, so later changes by the caller affect this
        // operation.
        this.selection = selection;
    }
    
    @Override
    public boolean isAsync() {
        return true;
    }

    /**
     * The table is detached from its parent and its look removed, with a redo record on the
     * parent.
     */
    private void removeTable(){
        table.getParentItemGroup().removeIItem(table);
        removeLook(table);
        this.addRedoProperty(new PropertyChangeRecord(table.getParentItemGroup(), "remove child"));
    }

    private void restoreTable(){
        table.getParentItemGroup().addIItem(table);
        restoreLook(table);
        this.addUndoProperty(new PropertyChangeRecord(table.getParentItemGroup(), "add child"));
    }

    /**
     * Nothing is selected after the removal; undo selects the original items.
     */
    public List<AbstractModel> getSelectionModels() {
        return new ArrayList<AbstractModel>();
    }

    /**
     * Copies the current selection into a new list of models for the undo selection.
     */
    public List<AbstractModel> getSelectionModelsUndo() {
        List<AbstractModel> selection = new ArrayList<AbstractModel>();
        selection.addAll(this.selection);
        return selection;
    }
}
