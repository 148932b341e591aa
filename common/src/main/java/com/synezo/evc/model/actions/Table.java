/*
 * Models a grid table whose slots hold Cell objects. A cell spanning several columns or rows fills
 * every slot it covers, so the same cell can appear in more than one slot. Building from a cells
 * group, cloning, merging and splitting all keep that rule by writing a cell into each slot of its
 * span. Merging then drops rows and columns left with no cell of their own, and splitting inserts
 * them; both end with recalculateSpans. Several collecting methods visit each distinct cell once
 * by tracking the cells already seen, and resizeCells spreads one cell's size change to the cells
 * sharing its bottom or right line.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LnFTable;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Table extends AbstractTable<Cell> implements IItemGroupAdapter {

    public Table(AbstractItemGroup parent, int numColumns, int numRows) {
        super(parent, numColumns, numRows);
        // Content starts out not editable in every constructor, while getClone copies the source
        // table's flag instead.
        contentEditable = false;
    }

    /**
     * The template's default table look, which a new table copies; null while the table is on no canvas or the
     * template holds none.
     */
    @Override
    public com.synezo.evc.model.lookAndFeel.LookNFeel getLnFTemplateFor() {
        AbstractCanvas canvas = getCanvasObject();
        com.synezo.evc.model.lookAndFeel.LnFTemplate template = canvas != null ? canvas.getLnFTemplate() : null;
        return template != null ? template.getTable() : null;
    }

    protected Table(AbstractItemGroup parent) {
        super(parent);
        contentEditable = false;
    }


    public Table(int numColumns, int numRows) {
        super(numColumns, numRows);
        contentEditable = false;
    }

    /**
     * Builds a table that takes over the cells, table lines and look of the given group rather
     * than creating new cells.
     */
    public Table(AbstractItemGroup parent, CellsGroup cellsGroup) {
        this(parent);
        createTableFromCells(cellsGroup);
    }

    @Override
    public AbstractTable<Cell> createNewTable(AbstractItemGroup parent) {
        return new Table(parent);
    }

    @Override
    public Cell createNewCell(AbstractTable<Cell> parent, int column, int row) {
        return new Cell(parent, column, row);
    }

    @Override
    public Cell createNewCell(AbstractTable<Cell> parent, int column, int row, int colspan, int rowspan) {
        return new Cell(parent, column, row, colspan, rowspan);
    }

    @Override
    public Cell createNewCell(int column, int row, int colSpan, int rowSpan) {
        return new Cell(column, row, colSpan, rowSpan);
    }

    private void createTableFromCells(CellsGroup cellsGroup) {
        // Position, cell matrix, table lines and size are set before the slots are rewritten
        // below.
        setPosition(cellsGroup.getPosition());

        setCells(cellsGroup.cells);

        List<TableLine> tlcopycolsaux = new Vector<TableLine>();
        // The group's lines are cast to TableLine, reparented to this table and gathered into a
        // new Vector.
        for (Object tl : cellsGroup.tlcols) {
            TableLine tlaux = (TableLine) tl;
            tlaux.setParent(this);
            tlcopycolsaux.add(tlaux);
        }

        setTableLineCols(tlcopycolsaux);
        List<TableLine> tlcopyrowsaux = new Vector<TableLine>();
        for (Object tl : cellsGroup.tlrows) {
            TableLine tlaux = (TableLine) tl;
            tlaux.setParent(this);
            tlcopyrowsaux.add(tlaux);
        }

        setTableLineRows(tlcopyrowsaux);


        setSize(cellsGroup.getSize());


        // Walks column by column, so the first slot met for a cell is its top-left one. Writing
        // the cell from there across its colspan and rowspan fills the whole span: a cell met at
        // (1,0) with colspan 2 lands in (1,0) and (2,0). The copied list stops a cell from being
        // handled again at its other slots.
        List<Cell> copied = new ArrayList<Cell>();
        for (int i = 0; i < getCells().columns; i++) {
            for (int j = 0; j < getCells().rows; j++) {
                Cell current = cellsGroup.cells.get(i, j);

                if (!copied.contains(current)) {
                    Cell c = current;
                    for (int k = i; k < i + current.getColSpan(); k++) {
                        for (int q = j; q < j + current.getRowSpan(); q++) {
                            getCells().setElement(k, q, c);
                        }
                    }
                    copied.add(current);
                    current.setParent(this);
                }
            }
        }
        // Look, hidden state, tool tip and info come from the group last, after the cells are in
        // place.
        setLookNFeel(cellsGroup.getLookNFeel());
        setHidden(cellsGroup.isHidden());
        setToolTip(cellsGroup.getToolTip());
        setInfo(cellsGroup.getInfo());


    }

    public List<ItemGroup> getItemGroups() {
        List<ItemGroup> iil = new ArrayList<ItemGroup>();
        // Gathers the item group of each visited cell, skipping cells that have none.
        for (Cell c : cells) {
            if (c.getItemGroup() != null)
                iil.add(c.getItemGroup());
        }
        return iil;
    }

    /**
     * Takes only the direct items of each cell's item group that are text boxes; items nested
     * deeper are not searched.
     */
    public List<TextBox> getTextBoxes() {
        List<TextBox> listTextBox = new ArrayList<TextBox>();
        for (Cell c : cells) {
            if (c.getItemGroup() != null) {
                ItemGroup currentItemGroup = c.getItemGroup();
                Iterator<IItem> i = currentItemGroup.getIItems().iterator();

                while (i.hasNext()) {
                    IItem iItem = i.next();
                    if (iItem instanceof TextBox) {
                        listTextBox.add((TextBox) iItem);
                    }
                }

            }

        }
        return listTextBox;
    }

    /**
     * Same walk as getTextBoxes, keeping image content items instead.
     */
    public List<ImageContent> getImageContent() {
        List<ImageContent> listImageContent = new ArrayList<ImageContent>();
        for (Cell c : cells) {
            if (c.getItemGroup() != null) {
                ItemGroup currentItemGroup = c.getItemGroup();
                Iterator<IItem> i = currentItemGroup.getIItems().iterator();

                while (i.hasNext()) {
                    IItem iItem = i.next();
                    if (iItem instanceof ImageContent) {
                        listImageContent.add((ImageContent) iItem);
                    }
                }

            }

        }
        return listImageContent;
    }

    @Override
    public void mergeCells(Cell span, List<Cell> selected) {

        // The selected list is changed in place: span is taken out first, and cells are removed
        // again as their slots are repointed below.
        selected.remove(span);

        ItemGroup ini = span.getItemGroup();

        for (Cell c : selected) {
            // Each item of a selected cell moves into span's item group and is reparented to it.
            for (IItem ii : c.getItemGroup().getIItems()) {
                ini.addIItem(ii);
                ii.setParentItemGroup(ini);
            }
            // A selected cell in span's row widens it by its width plus the horizontal spacing.
            // One in span's column makes it taller by its height plus the vertical spacing. For
            // example, span 100 wide, cell 80 wide and spacing 4 give 184. A cell sharing neither
            // row nor column adds nothing.
            EVCDimension newSize = span.getLookNFeel().getSize();
            if (c.getRow() == span.getRow()) {
                newSize.width += c.getLookNFeel().getSize().width + ((LnFTable) this.getLookNFeel()).getTableStyle().getHorizontalBorderSpacing();
            }
            if (c.getColumn() == span.getColumn()) {
                newSize.height += c.getLookNFeel().getSize().height + ((LnFTable) this.getLookNFeel()).getTableStyle().getVerticalBorderSpacing();
            }
            span.setSize(newSize);
        }

        // Scans rightward from span's column in each row from span's row down, pointing every slot
        // of a selected cell's span at the merged cell. The first unselected cell ends that row's
        // scan, and the whole scan stops once every selected cell is placed.
        for (int j = span.getRow(); j < cells.rows && !selected.isEmpty(); j++) {
            for (int i = span.getColumn(); i < cells.columns && !selected.isEmpty(); i++) {
                Cell ij = cells.get(i, j);
                if (ij == span) {
                    continue;
                }
                int rs = ij.getRowSpan();
                int cs = ij.getColSpan();
                if (selected.contains(ij)) {
                    for (int k = j; k < j + rs; k++) {
                        for (int q = i; q < i + cs; q++) {
                            cells.setElement(q, k, span);
                        }
                    }
                    selected.remove(ij);
                } else {
                    break;
                }
            }
        }

        //set the new rowspan and colspan
        int cspan = span.getMatrixColSpan();
        int rspan = span.getMatrixRowSpan();

        span.setColSpan(cspan);
        span.setRowSpan(rspan);
        // Runs last, since it compares whole rows and columns of the finished matrix.
        collapseSpanCells(span);
    }

    @Override
    public List<GraphicalLook> getIdentifiedModelList(boolean searchForCCIChildren) {
        // Lists each distinct non-null cell followed by the identified models of its item group,
        // in the order the cells are visited.
        List<Cell> cellsList = new ArrayList<Cell>();
        List<GraphicalLook> graphicalLookList = new ArrayList<GraphicalLook>();

        for (Cell c : cells) {
            if (c != null) {
                if (!cellsList.contains(c)) {
                    cellsList.add(c);
                    graphicalLookList.add(c);
                    graphicalLookList.addAll(c.getItemGroup().getIdentifiedModelList(searchForCCIChildren));
                }
            }
        }
        return graphicalLookList;
    }

    @Override
    public boolean hasResources() {
        // Any cell with resources answers true at once; the table's own resources are checked only
        // after every cell.
        for (Cell c : cells) {
            if (c.hasResources()) {
                return true;
            }
        }
        return super.hasResources();
    }

    @Override
    public List<EVCFileHandler<?>> getResources(boolean includeGenerated) {
        // The list from the superclass gets each distinct cell's resources appended and is itself
        // returned.
        List<EVCFileHandler<?>> l = super.getResources(includeGenerated);
        List<Cell> seen = new ArrayList<Cell>();
        for (Cell c : cells) {
            if (!seen.contains(c)) {
                seen.add(c);
                l.addAll(c.getResources(includeGenerated));
            }
        }
        return l;
    }


    @Override
    public Table getClone(AbstractItemGroup parent) {

        // Built through createNewTable, whose result must be a Table for the cast to hold.
        Table copy = (Table) createNewTable(parent);

        copy.setPosition(getPosition());

        // The copied matrix gives the copy its dimensions, and every slot is overwritten with
        // cloned cells below. The loop bounds rely on the copy having this table's column and row
        // counts.
        copy.setCells(this.cells.copy());


        List<TableLine> tlcopycolsaux = new Vector<TableLine>();
        // Each table line is cloned and the clone reparented to the copy, so the two tables share
        // no lines.
        for (Object tl : tlcols) {
            TableLine tlaux = ((TableLine) tl).getClone();
            tlaux.setParent(copy);

            tlcopycolsaux.add(tlaux);
        }
        copy.setTableLineCols(tlcopycolsaux);
        List<TableLine> tlcopyrowsaux = new Vector<TableLine>();
        for (Object tl : tlrows) {
            TableLine tlaux = ((TableLine) tl).getClone();
            tlaux.setParent(copy);
            tlcopyrowsaux.add(tlaux);
        }
        copy.setTableLineRows(tlcopyrowsaux);

        copy.setSize(getLookNFeel().getSize().getCopy());

        List<Cell> copied = new ArrayList<Cell>();

        // Each distinct cell is cloned once and that clone is placed in every slot the original's
        // span covers, so a spanning cell stays one shared object in the copy.
        for (int i = 0; i < copy.getCells().columns; i++) {
            for (int j = 0; j < copy.getCells().rows; j++) {
                // Cells are read from this table's matrix while clones are written into the
                // copy's.
                Cell current = cells.get(i, j);

                if (!copied.contains(current)) {
                    Cell c = current.getClone(copy);
                    for (int k = i; k < i + current.getColSpan(); k++) {
                        for (int q = j; q < j + current.getRowSpan(); q++) {
                            copy.getCells().setElement(k, q, c);
                        }
                    }
                    // The original, not its clone, is recorded, since later slots are compared
                    // against originals.
                    copied.add(current);
                }
            }
        }
        copy.setLookNFeel(this.getLookNFeel().getClone());
        copy.setLocked(isLocked());
        copy.setHidden(this.isHidden());
        copy.setToolTip(this.getToolTip());
        copy.setInfo(this.getInfo());
        copy.setContentEditable(this.isContentEditable());
        return copy;
    }

    @Override
    public List<IItem> getIItemList() {
        List<IItem> iil = new ArrayList<IItem>();
        // Concatenates each distinct cell's items in visiting order, so a spanning cell's items
        // appear once.
        List<Cell> seen = new ArrayList<Cell>();
        for (Cell c : cells) {
            if (!seen.contains(c)) {
                seen.add(c);
                iil.addAll(c.getIItemList());
            }
        }
        return iil;
    }

    @Override
    public List<GraphicalLook> getGraphicalLookList(boolean searchForCCIChildren) {

        // Cells already handled are kept so that a spanning cell contributes its looks only once.
        List<Cell> cellsList = new ArrayList<Cell>();
        List<GraphicalLook> graphicalLookList = new ArrayList<GraphicalLook>();

        for (Cell c : cells) {
            if (c != null) {
                if (!cellsList.contains(c)) {
                    cellsList.add(c);
                    graphicalLookList.addAll(c.getGraphicalLookList(searchForCCIChildren));
                }
            }
        }

        return graphicalLookList;
    }


    @Override
    public List<GraphicalLook> getSimulationGraphicalLookList(boolean searchForCCIChildren) {

        // Same walk as getGraphicalLookList, using each cell's simulation looks.
        List<Cell> cellsList = new ArrayList<Cell>();
        List<GraphicalLook> graphicalLookList = new ArrayList<GraphicalLook>();
        for (Cell c : cells) {
            if (c != null) {
                if (!cellsList.contains(c)) {
                    cellsList.add(c);
                    graphicalLookList.addAll(c.getSimulationGraphicalLookList(searchForCCIChildren));
                }
            }
        }
        return graphicalLookList;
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
    public List<GraphicalLook> getGraphicalLookList() {
        // Searches children by default.
        return getGraphicalLookList(true);
    }

    /**
     * Splits the cell into two rows. A cell spanning several rows keeps its first row and gives
     * the others to a new cell; a one-row cell gets a new row below it, which the other cells of
     * its row span, and the two halves share its height less the vertical spacing.
     */
    public void splitHorizontally(Cell cell) {
        int col = cell.getColumn();
        int row = cell.getRow();
        EVCDimension size = cell.getLookNFeel().getSize();
        Cell lower;
        // A cell spanning several rows is split without resizing the matrix: the slots from its
        // second row down go to the new lower cell.
        if (cell.getRowSpan() > 1) {
            lower = createNewCell(this, col, row + 1, cell.getColSpan(), cell.getRowSpan() - 1);
            for (int j = row + 1; j < row + cell.getRowSpan(); j++) {
                for (int i = col; i < col + cell.getColSpan(); i++) {
                    cells.setElement(i, j, lower);
                }
            }
            // The first row keeps the height of the lowest one-row cell standing in it.
            int top = Integer.MAX_VALUE;
            for (int i = 0; i < cells.columns; i++) {
                Cell c = cells.get(i, row);
                if (c.getRow() == row && c.getRowSpan() == 1) {
                    top = Math.min(top, c.getLookNFeel().getSize().height);
                }
            }
            if (top == Integer.MAX_VALUE) {
                top = size.height / 2;
            }
            // The lower cell takes the rest of the height. For example, a cell spanning rows 2 to
            // 4 and 120 high, beside a one-row cell of height 40 starting in row 2, keeps 40 and
            // the lower cell gets 80. With no such cell, both get 60.
            lower.setSize(size.width, size.height - top);
            cell.setSize(size.width, top);
        } else {
            // A table line is added only while there is one per row, so the row lines keep pace
            // with the inserted row.
            if (tlrows.size() == cells.rows) {
                TableLine line = new TableLine(null);
                line.setParent(this);
                tlrows.add(row + 1, line);
            }
            // Inserting at row + 1 opens a new matrix row just below the cell.
            cells.insertRow(row + 1);
            lower = createNewCell(this, col, row + 1, cell.getColSpan(), 1);
            // The new row copies the cell's row slot by slot, so every other cell in it now also
            // covers the new row, while the split cell's slots go to lower.
            for (int i = 0; i < cells.columns; i++) {
                Cell c = cells.get(i, row);
                cells.setElement(i, row + 1, c == cell ? lower : c);
            }
            // Both halves get the old height less one vertical spacing, halved by integer
            // division: 100 high with spacing 4 gives 48 each, and 101 also gives 48.
            int height = (size.height - ((LnFTable) getLookNFeel()).getTableStyle().getVerticalBorderSpacing()) / 2;
            lower.setSize(size.width, height);
            cell.setSize(size.width, height);
        }
        // Runs after every slot is written, since cells in the inserted row now cover more slots.
        recalculateSpans();
    }

    /**
     * Splits the cell into two columns, as splitHorizontally does for rows.
     */
    public void splitVertically(Cell cell) {
        int col = cell.getColumn();
        int row = cell.getRow();
        EVCDimension size = cell.getLookNFeel().getSize();
        Cell right;
        // As in splitHorizontally, a cell spanning several columns keeps the matrix size and hands
        // its later columns to the new right cell.
        if (cell.getColSpan() > 1) {
            right = createNewCell(this, col + 1, row, cell.getColSpan() - 1, cell.getRowSpan());
            for (int i = col + 1; i < col + cell.getColSpan(); i++) {
                for (int j = row; j < row + cell.getRowSpan(); j++) {
                    cells.setElement(i, j, right);
                }
            }
            // The first column keeps the width of the narrowest one-column cell standing in it.
            int left = Integer.MAX_VALUE;
            for (int j = 0; j < cells.rows; j++) {
                Cell c = cells.get(col, j);
                if (c.getColumn() == col && c.getColSpan() == 1) {
                    left = Math.min(left, c.getLookNFeel().getSize().width);
                }
            }
            if (left == Integer.MAX_VALUE) {
                left = size.width / 2;
            }
            // For example, a cell 200 wide spanning columns 1 to 2, with a one-column cell 70 wide
            // starting in column 1, keeps 70 and the right cell gets 130.
            right.setSize(size.width - left, size.height);
            cell.setSize(left, size.height);
        } else {
            // A column line is added only while there is one per column.
            if (tlcols.size() == cells.columns) {
                TableLine line = new TableLine(null);
                line.setParent(this);
                tlcols.add(col + 1, line);
            }
            cells.insertColumn(col + 1);
            right = createNewCell(this, col + 1, row, 1, cell.getRowSpan());
            // Every other cell in the cell's column now also covers the new column, while the
            // split cell's slots go to the right cell.
            for (int j = 0; j < cells.rows; j++) {
                Cell c = cells.get(col, j);
                cells.setElement(col + 1, j, c == cell ? right : c);
            }
            // 200 wide with spacing 6 gives 97 each.
            int width = (size.width - ((LnFTable) getLookNFeel()).getTableStyle().getHorizontalBorderSpacing()) / 2;
            right.setSize(width, size.height);
            cell.setSize(width, size.height);
        }
        recalculateSpans();
    }

    /**
     * After a merge, removes the rows and columns that the merged cell leaves with no cell of
     * their own (each slot holds the same cell as the slot above, or to the left).
     */
    private void collapseSpanCells(Cell span) {
        // Rows are checked bottom-up, so removing row j shifts only rows already checked. A row
        // goes when every slot holds the same object as the slot above. For example, merging all
        // four cells of a 2x2 table removes row 1, then column 1, leaving a 1x1 table.
        for (int j = cells.rows - 1; j > 0; j--) {
            boolean repeated = true;
            for (int i = 0; i < cells.columns && repeated; i++) {
                repeated = cells.get(i, j) == cells.get(i, j - 1);
            }
            if (repeated) {
                cells.removeRow(j);
                // A row line is removed only if one exists at that index.
                if (tlrows.size() > j) {
                    tlrows.remove(j);
                }
            }
        }
        // Columns are checked right to left, after the rows, on the already reduced matrix.
        for (int i = cells.columns - 1; i > 0; i--) {
            boolean repeated = true;
            for (int j = 0; j < cells.rows && repeated; j++) {
                repeated = cells.get(i, j) == cells.get(i - 1, j);
            }
            if (repeated) {
                cells.removeColumn(i);
                if (tlcols.size() > i) {
                    tlcols.remove(i);
                }
            }
        }
        recalculateSpans();
    }

    /** True while the cells are resized, so the neighbours' own size changes start no new round. */
    private transient boolean resizing;

    /**
     * A cell's new size moves the lines it ends on: the other cells ending on its bottom line take
     * the height change, those ending on its right line the width change; the table is sized to
     * its cells again.
     */
    @Override
    protected void resizeCells(Cell cell, double dw, double dh) {
        if (resizing) {
            return;
        }
        resizing = true;
        int bottom = cell.getRow() + cell.getRowSpan();
        int right = cell.getColumn() + cell.getColSpan();
        for (Cell c : getCellList()) {
            if (c == cell) {
                continue;
            }
            EVCDimension size = c.getLookNFeel().getSize();
            // Changes are rounded to whole units; a cell sharing neither line keeps its size and
            // is not set again.
            int w = c.getColumn() + c.getColSpan() == right ? (int) Math.round(size.width + dw) : size.width;
            int h = c.getRow() + c.getRowSpan() == bottom ? (int) Math.round(size.height + dh) : size.height;
            if (w != size.width || h != size.height) {
                c.setSize(w, h);
            }
        }
        // The flag is cleared only after the refit, so any cell resizes the refit sets off are
        // ignored as well.
        fixTableSize();
        resizing = false;
    }
}
