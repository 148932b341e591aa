/*
 * Models an editable table as a grid of cells plus one size line per column and per row. The
 * Matrix stores cells by column and row, and a cell spanning several columns or rows sits in every
 * slot it covers. Each cell also carries its own left, top, width and height in grid units, and
 * the edit methods keep these in step with the matrix. Column lines hold widths and row lines hold
 * heights as shares out of 100; structural edits update the matrix, the spans and the line lists
 * together, then resizeRows or resizeColumns re-share the lines against a new total, and
 * updateLineSizes sizes every cell as the sum of the lines it spans. Cell resizes go through
 * resizeCell, which spreads the change over the spanned lines and sets the table's own size; the
 * methods near the end expose the same grid under AbstractTable and ITable names.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.actions.interfaces.ChildCollector;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TableLookAndFeel;
import com.synezo.prototyper.api.ui.component.ICell;
import com.synezo.prototyper.api.ui.component.ITable;
import com.synezo.prototyper.api.ui.component.ITableRow;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.matrix.Matrix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import com.synezo.evc.model.Point;

/**
 * C is the cell type; the grid methods rely on its left, top, width and height span accessors and
 * on the abstract factory methods below to create cells of that type.
 */
public abstract class ResizableTable<C extends StyledComponent>
        extends AbstractTable implements ChildCollector, ITable {

    public static final String REBUILD_TABLE = "_rebuild_table";
    /**
     * Static, so every table instance reports the same id from getId.
     */
    private static String id = "table";
    public static int defaultRowSpan = 1;
    public static int defaultColumnSpan = 1;
    public static final int DEFAULT_CELL_COUNT = 5;
    /**
     * Smallest size clampSize lets the narrowest and the lowest cell reach, measured in the units
     * of the size passed to clampSize.
     */
    public static final double MIN_SIZE = 10.0;
    public static final String SOUTH_EAST = "southEast";
    public static final String SOUTH_WEST = "southWest";
    public static final String NORTH_EAST = "northEast";
    public static final String NORTH_WEST = "northWest";
    public static final String BOTH = "both";
    public static final String ONLY_CHILDREN = "only_children";
    
    /**
     * Indexed as (column, row); matrix.columns and matrix.rows are the grid counts used
     * throughout, and a spanning cell is the same object in each slot it covers.
     */
    Matrix<C> matrix;
    /**
     * One line per row, at the same index as its matrix row; only the height of each line's size
     * is used and its width is set to 0. The edit methods add and remove lines together with
     * matrix rows so the two stay the same length.
     */
    List<TableLine> rowLines = new Vector<TableLine>();
    /**
     * One line per column, at the same index as its matrix column; only the width is used, its
     * height being set to 0.
     */
    List<TableLine> columnLines = new Vector<TableLine>();
    
    /**
     * Builds a cols by rows grid of single cells with equal-share lines before the look and feel
     * is set; events are left disabled.
     */
    public ResizableTable(ComponentContainer parent, int cols, int rows) {
        super(parent);
        initMatrix(cols, rows);
        initLines(cols, rows);
        initLookNFeel();
        setAttached(true);
        setEventsEnabled(false);
    }
    
    /**
     * Leaves matrix null and both line lists empty, so getChildren, getCell and every resize
     * method fail until setMatrix (or setGrid) and matching line lists are supplied.
     */
    protected ResizableTable(ComponentContainer parent) {
        super(parent);
        initLookNFeel();
        setAttached(true);
        setEventsEnabled(false);
    }
    
    public ResizableTable(int cols, int rows) {
        this(null, cols, rows);
    }

    @Override
    public void setStyle(ElementLookAndFeel style) {
        // Any style given must be a TableLookAndFeel or this cast throws ClassCastException;
        // rotation is switched off on that style object before it is passed to super.
        TableLookAndFeel tlnf = (TableLookAndFeel)style;
        tlnf.getRotationStyle().setEnabled(false);
        super.setStyle(style);
    }
    
    protected void initLines(int cols, int rows) {
        // Each column gets 100 / cols of the width and each row 100 / rows of the height; for 4
        // columns every column line starts at 25.
        for (int i = 0; i < cols; i++) {
            TableLine l = new TableLine(this);
            l.setSizeValues(100.0 / (double)cols, 0.0);
            columnLines.add(l);
        }
        for (int i = 0; i < rows; i++) {
            TableLine l = new TableLine(this);
            l.setSizeValues(0.0, 100.0 / (double)rows);
            rowLines.add(l);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * The list comes from matrix.toList; updateLineSizes wraps it in a HashSet so that a cell met
     * more than once is sized only once.
     */
    public List<C> getChildren() {
        return matrix.toList();
    }

    public Matrix<C> getMatrix() {
        return matrix;
    }

    /** The name the subclasses use for getMatrix. */
    public Matrix<C> getGrid() {
        return getMatrix();
    }
    
    public void removeChild(C child) {
        matrix.removeElement(child);
        notifyChange("_children", (Object) null, (Object) null);
    }
    
    /**
     * Column comes before row, matching the matrix's (column, row) order.
     */
    public C getCell(int col, int row) {
        return matrix.getElement(col, row);
    }
    
    public int getRowCount() {
        return matrix.rows;
    }
    
    protected void updateLineSizes() {
        // The HashSet makes each cell stored in several slots get sized once; its iteration order
        // is unspecified, which does not matter because each cell is sized from the lines alone.
        Iterator<C> iter = new HashSet(getChildren()).iterator();

        while (iter.hasNext()) {

            C stcomp = iter.next();
            // the cell's size is the sum of the lines it spans
            double offsetx = 0.0, offsety = 0.0;
            for (int i = stcomp.getLeft(); i < stcomp.getLeft() + stcomp.getWidth(); i++) {
                offsetx += columnLines.get(i).getSize().width;
            }
            for (int i = stcomp.getTop(); i < stcomp.getTop() + stcomp.getHeight(); i++) {
                offsety += rowLines.get(i).getSize().height;
            }
            stcomp.setSizeValues(offsetx, offsety);
        }
    }
    
    /**
     * Turns every column line's anchor width into its share of the given total, so a column
     * anchored at 150 in a total of 600 becomes 25, then resizes the cells from the new shares. A
     * total of 0 would give infinite or NaN shares.
     */
    protected void resizeColumns(List<C> children, double width) {
        Iterator<TableLine> iter = columnLines.iterator();

        while (iter.hasNext()) {
            TableLine l = iter.next();
            l.setSizeValues(
                    (l.getAnchor().width / width) * 100.0,
                    0.0
                    );
        }

        updateLineSizes();
    }
    
    /**
     * Row counterpart of resizeColumns over the anchor heights, e.g. a row anchored at 40 in a
     * total of 200 gets 20.
     */
    protected void resizeRows(List<C> children, double height) {
        Iterator<TableLine> iter = rowLines.iterator();

        while (iter.hasNext()) {
            TableLine l = iter.next();
            l.setSizeValues(
                    0.0,
                    (l.getAnchor().height / height) * 100.0
                    );
        }
        updateLineSizes();
    }
    
    /**
     * Sums the row line heights from the cell's top row through top + height - 1.
     */
    private double rowSpanHeight(C stcomp) {
        double height = 0.0;
        for (int i = stcomp.getTop(); i < stcomp.getTop() + stcomp.getHeight(); i++) {
            height += rowLines.get(i).getSize().height;
        }
        return height;
    }
    
    /**
     * Shrinking trims spans first and then removeRows drops rows from the bottom; growing appends
     * rows one at a time. rowCount must be at least 1 because the trim reads row rowCount - 1.
     */
    public void setRowCount(int rowCount) {
        if (matrix.rows > rowCount) {
            C c;
            // a pre-process for preserving valid row-spans
            for (int i = 0; i < matrix.columns; i++) {
                // Only the last kept row is checked, since any kept cell that reaches past the new
                // bottom covers that row. Example: a cell with top 2 and height 3, shrinking to 4
                // rows, has diff 1, ends with height 2, and its size height is recomputed from its
                // two rows. A cell met again in another column is already trimmed, so the test
                // fails the second time.
                c = getCell(i, rowCount - 1);
                if (c.getHeight() > 1 && (c.getTop() + c.getHeight()) > rowCount) {
                    // we shouldn't have any cell whose span falls outside the
                    // visible cells.
                    int diff = c.getTop() + c.getHeight() - rowCount;
                    c.setHeight(c.getHeight() - diff);
                    Size size = c.getSize();
                    size.height = rowSpanHeight(c);
                    c.setSize(size);
                }
            }
            removeRows(matrix.rows - rowCount);
        } else if (matrix.rows < rowCount) {
            // The start value is read once, so the loop runs new minus old times; each appended
            // row takes its height from the column-0 cell of the row that is last at that moment.
            for (int i = matrix.rows; i < rowCount; i++) {
                appendRow(getCell(0, matrix.rows - 1));
            }
        }
    }
    
    public int getColumnCount() {
        return matrix.columns;
    }
    
    private double columnSpanWidth(C stcomp) {
        double width = 0.0;
        for (int i = stcomp.getLeft(); i < stcomp.getLeft() + stcomp.getWidth(); i++) {
            width += columnLines.get(i).getSize().width;
        }
        return width;
    }
    
    /**
     * Column counterpart of setRowCount; colCount must be at least 1 because the trim reads column
     * colCount - 1.
     */
    public void setColumnCount(int colCount) {
        if (matrix.columns > colCount) {
            C c;
            List<C> handled = new ArrayList<C>();
            for (int i = 0; i < matrix.rows; i++) {
                c = getCell(colCount-1, i);
                // A cell spanning several rows fills several slots of this column, so the handled
                // list keeps it from being checked twice.
                if (handled.contains(c)) {
                    continue;
                }
                handled.add(c);
                if (c.getWidth() > 1 && (c.getLeft() + c.getWidth()) > colCount) {
                    // we shouldn't have any cell whose span falls outside the
                    // visible cells.
                    int diff = (c.getLeft() + c.getWidth()) - colCount;
                    c.setWidth(c.getWidth() - diff);
                    Size size = c.getSize();
                    size.width = columnSpanWidth(c);
                    c.setSize(size);
                }
            }
            removeColumns(matrix.columns - colCount);
        } else if (matrix.columns < colCount) {
            for (int i = matrix.columns; i < colCount; i++) {
                // Each new column uses the row-0 cell of the column that is last at that moment as
                // its base.
                appendColumn(getCell(matrix.columns - 1, 0));
            }
        }
    }
    
    /**
     * The removed columns' anchor widths are summed before the matrix shrinks, while their lines
     * still exist.
     */
    private void removeColumns(int nColumns) {
        // sum the widths of the columns being removed
        double olWidth = 0.0;
        for (int i = matrix.columns - nColumns; i < matrix.columns; i++) {
            olWidth += columnLines.get(i).getAnchor().width;
        }

        matrix.removeColumns(nColumns);

        // The loop range has nColumns steps whatever matrix.columns now holds, so exactly nColumns
        // lines are dropped from the end.
        for (int i = matrix.columns - nColumns; i < matrix.columns; i++) {
            columnLines.remove(columnLines.size() - 1);
        }

        // The remaining lines are re-shared against the computed width less the removed width,
        // e.g. 500 - 100 = 400, and the style width shrinks by the same amount.
        resizeColumns(
                new ArrayList(),
                computeDimension(null, null).width - olWidth
                );
        getStyle().getDimensionStyle().setWidth(
                getStyle().getDimensionStyle().getWidth() - olWidth
                );
    }
    
    /**
     * Row counterpart of removeColumns: heights are summed first, the same number of lines is
     * dropped from the end, and the rest are re-shared against the reduced height.
     */
    private void removeRows(int nRows) {
        // sum the heights of the rows being removed
        double olHeight = 0.0;
        for (int i = matrix.rows - nRows; i < matrix.rows; i++) {
            olHeight += rowLines.get(i).getAnchor().height;
        }

        matrix.removeRows(nRows);

        for (int i = matrix.rows - nRows; i < matrix.rows; i++) {
            rowLines.remove(rowLines.size() - 1);
        }
        resizeRows(
                new ArrayList(),
                computeDimension(null, null).height - olHeight
                );
        getStyle().getDimensionStyle().setHeight(
                getStyle().getDimensionStyle().getHeight() - olHeight
                );
    }
    
    /**
     * Sizes the cell again from the lines it spans, as updateLineSizes does for every cell; the
     * tables call it once a merge has changed the cell's span.
     */
    public void refreshCell(C cell) {
        cell.setSizeValues(columnSpanWidth(cell), rowSpanHeight(cell));
    }

    /**
     * Clears the slots from startCol to endCol inclusive in one row and skips empty ones; the
     * asserts run only with assertions enabled. Lines and the spans of other cells are not
     * adjusted here.
     */
    public void clearCells(int startCol, int endCol, int row) {
        assert startCol <= endCol;
        assert startCol >= 0;
        assert endCol < matrix.columns;
        C c;
        for (int i = startCol; i <= endCol; i++) {
            c = matrix.getElement(i, row);
            if (c != null) {
                matrix.removeElement(c);
            }
        }
    }

    /**
     * Replaces the grid without touching the line lists, which the row and column methods index by
     * the new grid's counts.
     */
    public void setMatrix(Matrix<C> matrix) {
        this.matrix = matrix;
    }

    /** The name the subclasses use for setMatrix. */
    public void setGrid(Matrix<C> grid) {
        setMatrix(grid);
    }
    
    /**
     * Implemented by subclasses; ITableCell callers reach it through the mergeCells overload near
     * the end.
     */
    public abstract void mergeCells(C mainChild, List<C> allChildren);
    
    /**
     * Merges the columns and rows within the cell's span whose cells all
     * belong to the previous column or row as well.
     *
     * @param cell the cell whose span is checked
     */
    public void removeCell(C cell) {
        C c;
        // pending holds the distinct cells of the previous column, starting with the span's left
        // column; ctx collects the current column's cells so they can become pending when no merge
        // happens.
        List<C> pending = new ArrayList(), ctx;

        // The bound re-reads cell.getWidth(), so it follows the span reductions made by merging.
        for (int j = cell.getLeft(); j < cell.getLeft() + cell.getWidth(); j++) {
            boolean isConfirmed = true;
            ctx = new ArrayList();
            for (int i = 0; i < matrix.rows; i++) {
                c = matrix.getElement(j, i);
                // In the span's first column each distinct cell goes into pending and the test
                // below always passes; the merge branch is skipped there because j equals the left
                // column.
                if (j == cell.getLeft() && !pending.contains(c)) {
                    pending.add(c);
                } else if (!ctx.contains(c)) {
                    ctx.add(c);
                }
                // A cell missing from pending means column j holds a cell of its own and cannot be
                // merged; the rest of the column goes into ctx, possibly with repeats, and the
                // scan of this column stops.
                if (pending.contains(c)) {
                    // in the case, it was already there - we can skip it
                    continue;
                } else {
                    // in the other case, the rest of the column goes to the context
                    for (int k = i + 1; k < matrix.rows; k++) {
                        ctx.add(matrix.getElement(j, k));
                    }
                    isConfirmed = false;
                    break;
                }
            }
            if (isConfirmed && j != cell.getLeft()) {
                // every cell of this column also lies in the previous one,
                // so the column is merged into it
                for (int k = 0; k < pending.size(); k++) {
                    c = pending.get(k);
                    // Every spanning cell of the previous column loses one column of span;
                    // single-column cells there keep width 1.
                    if (c.getWidth() > 1) {
                        c.setWidth(c.getWidth() - 1);
                    }
                }
                matrix.removeColumn(j);
                // The removed column's line width is added to its left neighbour before the line
                // is removed, so the total share is unchanged; e.g. 30 and 20 become 50.
                columnLines.get(j - 1).setSizeValues(
                        columnLines.get(j - 1).getSize().width +
                            columnLines.get(j).getSize().width,
                        0.0
                        );
                columnLines.remove(j);
                // Stepping j back makes the next pass test the column that slid into index j
                // against the same pending cells.
                j -= 1;
                // reassign the column index of the cells starting at each column
                for (int l = j; l < matrix.columns; l++) {
                    for (int k = 0; k < matrix.rows; k++) {
                        c = matrix.getElement(l, k);
                        // The test reduces to skipping when l is not 0 and the slot to the left
                        // holds the same cell, so each cell's left becomes the first column it
                        // occupies; e.g. a cell in columns 2 and 3 gets left 2.
                        if (l != 0 && (l <= 0 || matrix.getElement(l-1, k).equals(c))) {
                            continue;
                        }
                        c.setLeft(l);
                    }
                }
            } else if (j != cell.getLeft()) {
                // With no merge, the cells of column j become the reference for the next column.
                pending = ctx;
            }
        }
        // The row pass repeats the same test over the rows of the cell's span, comparing each row
        // with the one above it.
        pending = new ArrayList();

        for (int i = cell.getTop(); i < cell.getTop() + cell.getHeight(); i++) {
            boolean isConfirmed = true;
            ctx = new ArrayList();
            for (int j = 0; j < matrix.columns; j++) {
                c = matrix.getElement(j, i);
                if (i == cell.getTop() && !pending.contains(c)) {
                    pending.add(c);
                } else if (!ctx.contains(c)) {
                    ctx.add(c);
                }
                if (pending.contains(c)) {
                    // in the case, it was already there - we can skip it
                    continue;
                } else {
                    // in the other case, the rest of the row goes to the context
                    for (int k = j + 1; k < matrix.columns; k++) {
                        ctx.add(matrix.getElement(k, i));
                    }
                    isConfirmed = false;
                    break;
                }
            }
            if (isConfirmed && i != cell.getTop()) {
                // every cell of this row also lies in the previous one,
                // so the row is merged into it
                for (int k = 0; k < pending.size(); k++) {
                    c = pending.get(k);
                    if (c.getHeight() > 1) {
                        c.setHeight(c.getHeight() - 1);
                    }
                }
                matrix.removeRow(i);
                // The removed row's line height is added to the row above before the line is
                // removed, keeping the total share.
                rowLines.get(i - 1).setSizeValues(0.0,
                        rowLines.get(i - 1).getSize().height +
                            rowLines.get(i).getSize().height
                        );
                rowLines.remove(i);
                i -= 1;
                // reassign the row index of the cells starting at each row
                for (int l = i; l < matrix.rows; l++) {
                    for (int k = 0; k < matrix.columns; k++) {
                        c = matrix.getElement(k, l);
                        // Same reduction as for columns: each cell's top becomes the first row it
                        // occupies.
                        if (l != 0 && (l <= 0 || matrix.getElement(k, l-1).equals(c))) {
                            continue;
                        }
                        c.setTop(l);
                    }
                }
            } else if (i != cell.getTop()) {
                pending = ctx;
            }
        }
    }
    
    public void compact() {
        C c;
        List<C> pending = new ArrayList(), ctx;

        // getColumnCount is re-read each pass because merges remove columns while the loop runs.
        for (int j = 0; j < getColumnCount(); j++) {
            boolean isConfirmed = true;
            ctx = new ArrayList();
            for (int i = 0; i < matrix.rows; i++) {
                c = matrix.getElement(j, i);
                if (j == 0 && !pending.contains(c)) {
                    pending.add(c);
                } else if (!ctx.contains(c)) {
                    ctx.add(c);
                }
                if (pending.contains(c)) {
                    // in the case, it was already there - we can skip it
                    continue;
                } else {
                    // in the other case, the rest of the column goes to the context
                    for (int k = i + 1; k < matrix.rows; k++) {
                        ctx.add(matrix.getElement(j, k));
                    }
                    isConfirmed = false;
                    break;
                }
            }
            if (isConfirmed && j != 0) {
                // every cell of this column also lies in the previous one,
                // so the column is merged into it
                for (int k = 0; k < pending.size(); k++) {
                    c = pending.get(k);
                    if (c.getWidth() > 1) {
                        c.setWidth(c.getWidth() - 1);
                    }
                }
                matrix.removeColumn(j);
                columnLines.get(j - 1).setSizeValues(
                        columnLines.get(j - 1).getSize().width + columnLines.get(j).getSize().width,
                        0.0
                        );
                columnLines.remove(j);
                j -= 1;
                // reassign the column index of the cells starting at each column
                for (int l = j; l < matrix.columns; l++) {
                    for (int k = 0; k < matrix.rows; k++) {
                        c = matrix.getElement(l, k);
                        if (l != 0 && (l <= 0 || matrix.getElement(l-1, k).equals(c))) {
                            continue;
                        }
                        c.setLeft(l);
                    }
                }
            } else if (j != 0) {
                pending = ctx;
            }
        }
        pending = new ArrayList();

        // The row pass starts from row 0 and re-reads getRowCount for the same reason.
        for (int i = 0; i < getRowCount(); i++) {
            boolean isConfirmed = true;
            ctx = new ArrayList();
            for (int j = 0; j < matrix.columns; j++) {
                c = matrix.getElement(j, i);
                if (i == 0 && !pending.contains(c)) {
                    pending.add(c);
                } else if (!ctx.contains(c)) {
                    ctx.add(c);
                }
                if (pending.contains(c)) {
                    // in the case, it was already there - we can skip it
                    continue;
                } else {
                    // in the other case, the rest of the row goes to the context
                    for (int k = j + 1; k < matrix.columns; k++) {
                        ctx.add(matrix.getElement(k, i));
                    }
                    isConfirmed = false;
                    break;
                }
            }
            if (isConfirmed && i != 0) {
                // every cell of this row also lies in the previous one,
                // so the row is merged into it
                for (int k = 0; k < pending.size(); k++) {
                    c = pending.get(k);
                    if (c.getHeight() > 1) {
                        c.setHeight(c.getHeight() - 1);
                    }
                }
                matrix.removeRow(i);
                rowLines.get(i - 1).setSizeValues(
                        0.0,
                        rowLines.get(i - 1).getSize().height + rowLines.get(i).getSize().height
                        );
                rowLines.remove(i);
                i -= 1;
                // reassign the row index of the cells starting at each row
                for (int l = i; l < matrix.rows; l++) {
                    for (int k = 0; k < matrix.columns; k++) {
                        c = matrix.getElement(k, l);
                        if (l != 0 && (l <= 0 || matrix.getElement(k, l-1).equals(c))) {
                            continue;
                        }
                        c.setTop(l);
                    }
                }
            } else if (i != 0) {
                pending = ctx;
            }
        }
    }
    
    
    /**
     * Every slot gets its own new cell from createCell, so a fresh grid has no spans.
     */
    protected void initMatrix(int cols, int rows) {
        matrix = new Matrix<C>(cols, rows);

        for (int i = 0; i < cols; i++) {
            
            for (int j = 0; j < rows; j++) {
                C cell = createCell(this, i, j);
                matrix.setElement(i, j, cell);
            }
        }
    }

    /**
     * An index equal to the row count delegates to appendRow. Otherwise the new line's height is
     * the sum of the rows baseCell spans, read before the line is inserted at index.
     */
    public List<C> insertRowAt(C baseCell, int index, boolean above) {
        if (index == matrix.rows) {
            return appendRow(baseCell);
        }

        matrix.insertRow(index);
        TableLine tl = new TableLine(this);
        double yOff = 0.0;
        for (int i = baseCell.getTop(); i < baseCell.getTop() + baseCell.getHeight(); i++) {
            yOff += rowLines.get(i).getSize().height;
        }
        tl.setSizeValues(0.0, yOff);
        rowLines.add(index, tl);

        // rowHeight is what each moved or stretched cell's size height grows by; oldSize is the
        // computed table size plus the base cell's anchor height, the total the row lines are
        // re-shared against at the end.
        double rowHeight = baseCell.getStyle().getDimensionStyle().getHeight();
        double yoff = baseCell.getAnchor().height;
        Size oldSize = computeDimension(null, null).add(new Size(0.0, yoff));
        C c,
                newCell;
        List<C> shifted = new ArrayList();
        List<C> resized = new ArrayList();
        // Walks the rows below the insertion from the bottom up. Single-row cells and cells
        // starting at or below index move down one row; a spanning cell that starts above index
        // and lies in the row just below is stretched by one row and also placed in the new row's
        // slot. The shifted list makes each cell move or grow once though it fills several slots.
        for (int i = matrix.rows - 1; i > index; i--) {
            for (int j = 0; j < matrix.columns; j++) {
                c = matrix.getElement(j, i);
                boolean shift = false;
                if (c.getHeight() <= 1) {
                    shift = true;
                } else {
                    // cells spanning across the inserted row grow by one row
                    if (i == index + 1 && c.getTop() < index) {
                        if (!shifted.contains(c)) {
                            c.setHeight(c.getHeight() + 1);
                            c.setSizeValues(c.getSize().width, c.getSize().height + rowHeight);
                            shifted.add(c);
                            resized.add(c);
                        }
                        matrix.setElement(j, index, c);
                    }
                    if (c.getTop() >= index) {
                        shift = true;
                    }
                }
                if (shift && !shifted.contains(c)) {
                    c.setTop(c.getTop() + 1);
                    c.setSize(c.getSize().width, c.getSize().height + rowHeight);
                    shifted.add(c);
                }
            }
        }
        shifted.clear();
        List<C> freshCells = new ArrayList();
        // Only empty slots of the new row get a cell, which copies style and content from its
        // neighbour above or below, takes that neighbour's size width, column span and the base
        // cell's height, and fills every slot of that span. j advances by the span of the cell
        // placed or found, or by 1 when that span is 0, so each cell is visited once.
        for (int j = 0; j < matrix.columns; ) {
            C refc;
            if (matrix.getElement(j, index) == null) {
                newCell = createCell(this, j, index);
                freshCells.add(newCell);
                C baseRowRef = baseCell;
                // the reference is the cell above or below the inserted one
                refc = getCell(j, index + (above ? -1 : 1));
                newCell.setStyle(refc.getStyle().copy());
                newCell.copyFrom(refc);
                newCell.setSizeValues(
                        refc.getSize().width, 
                        baseRowRef.getSize().height
                        );
                newCell.setWidth(refc.getWidth());
                for (int i = 0; i < refc.getWidth(); i++) {
                    matrix.setElement(j + i, index, newCell);
                }
            } else {
                refc = matrix.getElement(j, index);
            }

            if (refc.getWidth() > 0) {
                j += refc.getWidth();
            } else {
                j += 1;
            }
        }

        // Re-shares the row lines against the grown total and stores that total, converted with
        // convertToPercent, as the style height; only the newly created cells are returned.
        resizeRows(resized, oldSize.height);
        getStyle().getDimensionStyle().setHeight(convertToPercent(oldSize, null).height);
        return freshCells;
    }
    
    /**
     * Appends below the last row; each new cell copies the cell directly above it and takes its
     * column span, so the new row's column split matches the row above. Example: with a cell
     * spanning columns 0 and 1 above, the new row gets one cell spanning 0 and 1 and the loop
     * moves on to column 2.
     */
    public List<C> appendRow(C base) {
        matrix.addRow();
        TableLine tl = new TableLine(this);
        double yOff = 0.0;
        for (int i = base.getTop(); i < base.getTop() + base.getHeight(); i++) {
            yOff += rowLines.get(i).getSize().height;
        }
        tl.setSizeValues(0.0, yOff);
        rowLines.add(tl);
        
        List<C> freshCells = new ArrayList();
        
        // The table grows by base's anchor height, and the lines are re-shared against that total
        // once the cells are added.
        double yoff = base.getAnchor().height;
        Size oldSize = computeDimension(null, null).add(new Size(0.0, yoff));

        C newCell;
        for (int j = 0; j < matrix.columns; ) {
            newCell = createCell(this, j, matrix.rows - 1);
            freshCells.add(newCell);
            // the reference is the cell right above
            C refc = getCell(j, matrix.rows - 2);
            newCell.setStyle(refc.getStyle().copy());
            newCell.copyFrom(refc);
            newCell.setSizeValues(
                    refc.getSize().width,
                    base.getSize().height
                    );
            newCell.setWidth(refc.getWidth());
            for (int i = 0; i < refc.getWidth(); i++) {
                matrix.setElement(j + i, matrix.rows - 1, newCell);
            }
            if (refc.getWidth() > 0) {
                j += refc.getWidth();
            } else {
                j++;
            }
        }
        resizeRows(new ArrayList(), oldSize.height);
        getStyle().getDimensionStyle().setHeight(convertToPercent(oldSize, null).height);
        return freshCells;
    }
    
    /**
     * Column counterpart of appendRow: each new cell copies the cell to its left, keeps that
     * cell's row span and base's width, and the table grows by base's anchor width.
     */
    public List<C> appendColumn(C baseCell) {
        matrix.addColumn();
        TableLine tl = new TableLine(this);
        double xOff = 0.0;
        for (int i = baseCell.getLeft(); i < baseCell.getLeft() + baseCell.getWidth(); i++) {
            xOff += columnLines.get(i).getSize().width;
        }
        tl.setSizeValues(xOff, 0.0);
        columnLines.add(tl);
        
        List<C> freshCells = new ArrayList();
        
        double xoff = baseCell.getAnchor().width;
        Size oldSize = computeDimension(null, null).add(new Size(xoff, 0.0));
        C newCell;
        for (int i = 0; i < matrix.rows; ) {
            newCell = createCell(this, matrix.columns - 1, i);
            freshCells.add(newCell);
            // the reference is the cell right to the left
            C refc = getCell(matrix.columns - 2, i);
            newCell.setStyle(refc.getStyle().copy());
            newCell.copyFrom(refc);
            newCell.setSizeValues(
                    baseCell.getSize().width,
                    refc.getSize().height
                    );
            newCell.setHeight(refc.getHeight());
            for (int j = 0; j < refc.getHeight(); j++) {
                matrix.setElement(matrix.columns - 1, i + j, newCell);
            }
            if (refc.getHeight() > 0) {
                i += refc.getHeight();
            } else {
                i++;
            }
        }
        resizeColumns(new ArrayList(), oldSize.width);
        getStyle().getDimensionStyle().setWidth(convertToPercent(oldSize, null).width);
        return freshCells;
    }
    
    /**
     * Column counterpart of insertRowAt: cells right of the new column move right, cells crossing
     * it widen by one column, and empty slots are filled from the neighbour before or after.
     * columnWidth, from the base cell's style width, is what each moved or widened cell's size
     * width grows by.
     */
    public List<C> insertColumnAt(C baseCell, int index, boolean before) {
        if (index == matrix.columns) {
            return appendColumn(baseCell);
        }

        matrix.insertColumn(index);
        TableLine tl = new TableLine(this);
        double xOff = 0.0;
        for (int i = baseCell.getLeft(); i < baseCell.getLeft() + baseCell.getWidth(); i++) {
            xOff += columnLines.get(i).getSize().width;
        }
        tl.setSizeValues(xOff, 0.0);
        columnLines.add(index, tl);

        double columnWidth = baseCell.getStyle().getDimensionStyle().getWidth();
        double xoff = baseCell.getAnchor().width;
        Size oldSize = computeDimension(null, null).add(new Size(xoff, 0.0));
        List<C> shifted = new ArrayList();
        List<C> resized = new ArrayList();
        C c, newCell;
        for (int i = matrix.columns - 1; i > index; i--) {
            for (int j = 0; j < matrix.rows; j++) {
                c = matrix.getElement(i, j);
                boolean shift = false;
                if (c.getWidth() <= 1) {
                    shift = true;
                } else {
                    // cells spanning across the inserted column grow by one column
                    if (i == index + 1 && c.getLeft() < index) {
                        if (!shifted.contains(c)) {
                            c.setWidth(c.getWidth() + 1);
                            c.setSizeValues(c.getSize().width + columnWidth, c.getSize().height);
                            shifted.add(c);
                            resized.add(c);
                        }
                        matrix.setElement(index, j, c);
                    }
                    if (c.getLeft() >= index) {
                        shift = true;
                    }
                }
                if (shift && !shifted.contains(c)) {
                    c.setLeft(c.getLeft() + 1);
                    c.setSize(c.getSize().width + columnWidth, c.getSize().height);
                    shifted.add(c);
                }
            }
        }
        shifted.clear();
        List<C> freshCells = new ArrayList();
        for (int j = 0; j < matrix.rows; ) {
            C refc;
            if (matrix.getElement(index, j) == null) {
                newCell = createCell(this, index, j);
                freshCells.add(newCell);
                C baseRowRef = baseCell;
                // the reference is the cell next to the inserted one
                refc = getCell(index + (before ? -1 : 1), j);
                newCell.setStyle(refc.getStyle().copy());
                newCell.copyFrom(refc);
                newCell.setSizeValues(
                        baseRowRef.getSize().width, 
                        refc.getSize().height
                        );
                newCell.setHeight(refc.getHeight());
                for (int i = 0; i < refc.getHeight(); i++) {
                    matrix.setElement(index, j + i, newCell);
                }
            } else {
                refc = matrix.getElement(index, j);
            }

            if (refc.getHeight() > 0) {
                j += refc.getHeight();
            } else {
                j += 1;
            }
        }

        resizeColumns(resized, oldSize.width);
        getStyle().getDimensionStyle().setWidth(convertToPercent(oldSize, null).width);
        return freshCells;
    }
    
    /**
     * Splits the cell into two rows: a spanning cell gives away its lower
     * rows, a single-row cell gets a new row inserted below.
     *
     * @param cell the cell to split
     */
    public void splitRow(C cell) {
        if (cell.getHeight() > 1) {
            // we'll create a new cell below the one given
            int col = cell.getLeft();
            int row = cell.getTop() + 1;
            // In the spanning case no line or matrix row changes; the new cell takes over every
            // row of the span below the top one.
            C freshc = createSpanCell(this, col, row, cell.getWidth(), 1);
            freshc.setStyle(cell.getStyle().copy());
            // The kept height is that of the cell with the smallest anchor height in the cell's
            // top row, and the new cell gets the rest; e.g. a cell 90 high whose top row's lowest
            // cell is 30 high keeps 30 and the new cell gets 60.
            C fixc = getTopmostInRow(row - 1);
            double yOff = fixc.getSize().height;
            freshc.setSizeValues(cell.getSize().width, cell.getSize().height - yOff);
            cell.setSizeValues(cell.getSize().width, yOff);
            // The loop bound reads cell.getHeight(), so the spans change only after the slots are
            // filled; setting the height to 1 first would leave the loop empty. Example: a cell
            // with top 2 and height 3 hands rows 3 and 4 to the new cell, which gets height 2.
            for (int i = row; i < row + cell.getHeight() - 1; i++) {
                for (int k = col; k < col + cell.getWidth(); k++) {
                    matrix.setElement(k, i, freshc);
                }
            }
            freshc.setHeight(cell.getHeight() - 1);
            cell.setHeight(1);
        } else {
            matrix.insertRow(cell.getTop() + 1);
            // The new line takes half of the old line's height before the old line is halved; in
            // the other order it would get a quarter. A line of 40 becomes 20 and 20.
            rowLines.add(cell.getTop() + 1, new TableLine(this));

            // the row height is split into two equal parts

            rowLines.get(cell.getTop() + 1).setSizeValues(0.0, rowLines.get(cell.getTop()).getSize().height / 2.0);
            rowLines.get(cell.getTop()).setSizeValues(0.0, rowLines.get(cell.getTop()).getSize().height / 2.0);

            List<C> resized = new ArrayList();

            C c, newCell;
            int i = cell.getTop();
            for (int j = 0; j < matrix.columns; j++) {
                c = matrix.getElement(j, i);
                // A cell spanning several columns of this row is handled once; resized skips its
                // later slots.
                if (resized.contains(c)) {
                    continue;
                }
                // The split cell gets a new partner below with the same column span, and both take
                // half the cell's height less the table's vertical spacing, e.g. (50 - 4) / 2 =
                // 23.
                if (c.equals(cell)) {
                    newCell = createSpanCell(this, j, i + 1, cell.getWidth(), 1);
                    newCell.setStyle(cell.getStyle().copy());
                    Size size = cell.getSize().copy();
                    // both cells of the pair get the same height
                    Size newSize = size.copy();
                    newSize.height = (cell.getSize().height -
                            ((TableLookAndFeel) getStyle()).getTableStyle()
                            .getSpacingY()) / 2.0;
                    size.height = newSize.height;
                    newCell.setSize(newSize);
                    cell.setSize(size);
                    for (int k = j; k < j + cell.getWidth(); k++) {
                        matrix.setElement(k, i + 1, newCell);
                    }
                } else {
                    // Every other cell in the row, spanning or not, grows by one row and fills the
                    // new slots below it, so only the split cell is divided.
                    c.setHeight(c.getHeight() + 1);
                    for (int k = j; k < j + c.getWidth(); k++) {
                        matrix.setElement(k, i + 1, c);
                    }
                }
                resized.add(c);
            }
            // then move the cells of the remaining rows one row down
            resized = new ArrayList();
            // From two rows below the split, a cell's top grows by one at the first row where it
            // appears: later slots either repeat the cell above or are already in resized.
            for (int j = i + 2; j < matrix.rows; j++) {
                for (int l = 0; l < matrix.columns; l++) {
                    c = matrix.getElement(l, j);

                    if ((matrix.getElement(l, j - 1).equals(c) ||
                            resized.contains(c))) {
                        continue;
                    }
                    c.setTop(c.getTop() + 1);
                    resized.add(c);
                }
            }
        }
    }
    
    /**
     * Column counterpart of splitRow: a cell spanning several columns hands its right columns to a
     * new cell, and a single-column cell gets a new column to its right, with the line halved
     * between the two and every other cell in that column widened across the new one.
     */
    public void splitColumn(C cell) {
        if (cell.getWidth() > 1) {
            // we'll create a new cell to the right of the one given
            int col = cell.getLeft() + 1;
            int row = cell.getTop();
            C freshc = createSpanCell(this, col, row, 1, cell.getHeight());
            freshc.setStyle(cell.getStyle().copy());
            C fixc = getLeftmostInColumn(col - 1);
            double xOff = fixc.getSize().width;
            freshc.setSizeValues(cell.getSize().width - xOff, cell.getSize().height);
            cell.setSizeValues(xOff, cell.getSize().height);
            // As in splitRow, the spans are changed only after this loop, whose bound reads
            // cell.getWidth().
            for (int i = col; i < col + cell.getWidth() - 1; i++) {
                for (int k = row; k < row + cell.getHeight(); k++) {
                    matrix.setElement(i, k, freshc);
                }
            }
            freshc.setWidth(cell.getWidth() - 1);
            cell.setWidth(1);
        } else {
            matrix.insertColumn(cell.getLeft() + 1);
            // The new line takes half the old width before the old line is halved, so both end at
            // half.
            columnLines.add(cell.getLeft() + 1, new TableLine(this));

            // the column width is split into two equal parts

            columnLines.get(cell.getLeft() + 1).setSizeValues(columnLines.get(cell.getLeft()).getSize().width / 2.0, 0.0);
            columnLines.get(cell.getLeft()).setSizeValues(columnLines.get(cell.getLeft()).getSize().width / 2.0, 0.0);

            List<C> resized = new ArrayList();

            C c, newCell;
            int j = cell.getLeft();
            for (int i = 0; i < matrix.rows; i++) {
                c = matrix.getElement(j, i);
                if (resized.contains(c)) {
                    continue;
                }
                if (c.equals(cell)) {
                    newCell = createSpanCell(this, j + 1, i, 1, cell.getHeight());
                    newCell.setStyle(cell.getStyle().copy());
                    Size size = cell.getSize().copy();
                    // both cells of the pair get the same width
                    Size newSize = size.copy();
                    newSize.width = (cell.getSize().width -
                            ((TableLookAndFeel) getStyle()).getTableStyle()
                            .getSpacingX()) / 2.0;
                    size.width = newSize.width;
                    newCell.setSize(newSize);
                    cell.setSize(size);
                    for (int k = i; k < i + cell.getHeight(); k++) {
                        matrix.setElement(j + 1, k, newCell);
                    }
                } else {
                    c.setWidth(c.getWidth() + 1);
                    for (int k = i; k < i + c.getHeight(); k++) {
                        matrix.setElement(j + 1, k, c);
                    }
                }
                resized.add(c);
            }
            // Skips the split column and the new one; in later columns each cell's left grows by
            // one at the first column where it appears.
            j += 2;
            // then move the cells of the remaining columns one column right
            resized = new ArrayList();
            for (; j < matrix.columns; j++) {
                for (int i = 0; i < matrix.rows; i++) {
                    c = matrix.getElement(j, i);

                    if ((matrix.getElement(j - 1, i).equals(c) ||
                            resized.contains(c))) {
                        continue;
                    }
                    c.setLeft(c.getLeft() + 1);
                    resized.add(c);
                }
            }
        }
    }
  
    /**
     * The grid methods depend on these factories: createCell when building, appending and
     * inserting, createSpanCell when splitting, and createTable and copy through createNewTable
     * and cloneForParent.
     */
    public abstract C createSpanCell(ResizableTable<C> parent,
            int c, int r, int w, int h);
    
    public abstract C createCell(ResizableTable<C> parent, int c, int r);
    
    /**
     * @param c column
     * @param r row
     * @param w width
     * @param h height
     * @return StyledComponent for this table
     */
    public abstract C createCellAt(int c, int r, int w, int h);
    
    public abstract ResizableTable<C> createTable(ComponentContainer parent);
    
    public abstract ResizableTable<C> copy(ComponentContainer parent);
    
    /**
     * Returns the live list, so changes made through it change this table's lines.
     */
    public List<TableLine> getRowLines() {
        return rowLines;
    }

    public List<TableLine> getColumnLines() {
        return columnLines;
    }

    /**
     * The row methods index this list by row, so it needs one line per matrix row.
     */
    public void setRowLines(List<TableLine> rowLines) {
        this.rowLines = rowLines;
    }

    /**
     * The column methods index this list by column, so it needs one line per matrix column.
     */
    public void setColumnLines(List<TableLine> columnLines) {
        this.columnLines = columnLines;
    }
    
    /**
     * Gets the cell with the smallest anchor width in the given column
     * @param column the column where to search for the cell
     * @return C the cell found
     */
    public C getLeftmostInColumn(int column) {
        // Ties keep the cell found first, from the lowest row index.
        C c = getCell(column, 0);
        for (int j = 1; j < matrix.rows; j++) {
            C nc = getCell(column, j);
            if (c.getAnchor().width > nc.getAnchor().width) {
                c = nc;
            }
        }
        return c;
    }

    /**
     * Gets the cell with the smallest anchor height in the given row
     * @param row the row where to search for the cell
     * @return C the cell found
     */
    public C getTopmostInRow(int row) {
        // Ties keep the cell found first, from the lowest column index.
        C c = getCell(0, row);
        for (int i = 1; i < matrix.columns; i++) {
            C nc = getCell(i, row);
            if (c.getAnchor().height > nc.getAnchor().height) {
                c = nc;
            }
        }
        return c;
    }

    /**
     * Returns the table position
     * @return Size with table position
     */
    @Override
    public Size getSize() {
        return super.getSize();
    }

    /**
     * Sets the size's width and height to the summed anchor sizes along row 0 and column 0 and
     * stores it with setSize. A NullPointerException in either sum returns pos without setSize,
     * and its width may already hold the new value.
     */
    public Size computePosition() {
        Size pos = super.getSize();
        try {
                pos.width = totalWidth();
                pos.height = totalHeight();
                setSize(pos);
            } catch (NullPointerException ex) {
                return pos;
            }
        return pos;
    }
    
    /**
     * Same totals as computePosition, in a new Size and without storing them.
     */
    public Size getTotalSize() {
        return new Size(totalWidth(), totalHeight());
    }
    
    /**
     * Counts one spacing per gap, columns + 1 in all, less one for each column boundary hidden
     * inside a cell spanning columns in row 0. Example: 4 columns, spacing 5 and row-0 spans of 2,
     * 1 and 1 give 25 - 5 = 20.
     */
    private double totalHorizontalPadding() {
        int spacingX = ((TableLookAndFeel) getStyle()).getTableStyle().getSpacingX();
        double width = (matrix.columns + 1) * spacingX;
        int i = 0;
        int span;
        while (i < matrix.columns) {
            span = matrix.getElement(i, 0).getWidth();
            width -= (span - 1) * spacingX;
            i += span - 1;
            ++i;
        }
        return width;
    }
    /**
     * Vertical counterpart, walking column 0 by each cell's row span.
     */
    private double totalVerticalPadding() {
        int spacingY = ((TableLookAndFeel) getStyle()).getTableStyle().getSpacingY();
        double height = (matrix.rows + 1) * spacingY;
        int i = 0;
        int span;
        while (i < matrix.rows) {
            span = matrix.getElement(0, i).getHeight();
            height -= (span - 1) * spacingY;
            i += span - 1;
            ++i;
        }
        return height;
    }
    /**
     * Walks column 0 and skips the rows a spanning cell covers, so each cell's anchor height is
     * counted once; cells of height 2 and 1 with anchors 60 and 30 give 90 over 3 rows.
     */
    private double totalHeight() {
        double h = 0.0;
        C c;
        for (int i = 0, j = matrix.rows; i < j; i++) {
            c = matrix.getElement(0, i);
            h += c.getAnchor().height;
            i += c.getHeight() - 1;
        }
        return h;
    }
    
    /**
     * Walks row 0 the same way, summing each cell's anchor width once.
     */
    private double totalWidth() {
        double w = 0.0;
        C c;
        for (int i = 0, j = matrix.columns; i < j; i++) {
            c = matrix.getElement(i, 0);
            w += c.getAnchor().width;
            i += c.getWidth() - 1;
        }
        return w;
    }
    
    @Override
    public String getName() {
        return "Table";
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public List<CanvasComponentModel> getDefaultSiteComponents() {
        return getSiteComponentsDeep(true);
    }
    
    @Override
    public boolean isDirty() {
        return super.isDirty();
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean deep) {
        return super.getFiles(deep);
    }
    
    public void resizeCell(C cell, DimensionStyle ol, DimensionStyle nu, Size clamp) {
        resizeCell(cell, ol.getSize(), nu.getSize(), clamp);
    }
    /**
     * Only whether each difference is non-zero matters, because the new lengths come from clamp,
     * the table size to reach. Rows are re-shared before columns, then the cells are resized from
     * the lines and the table takes clamp as its size.
     */
    public void resizeCell(C cell, Size ol, Size nu, Size clamp) {
        Size dimDiff = new Size();
        dimDiff.width = nu.width - ol.width;
        dimDiff.height = nu.height - ol.height;
        if (dimDiff.height != 0.0) {
            applyRowHeight(cell, clamp.height);
        }
        if (dimDiff.width != 0.0) {
            applyColumnWidth(cell, clamp.width);
        }
        updateLineSizes();
        setTableSize(clamp);
    }
    /**
     * Spreads the difference between the target and the computed height evenly over the cell's
     * rows and re-shares every row line against the target. Example: computed 200, target 260, a
     * cell over two rows anchored 50 and 50, third row 100: the spanned rows become 80 and 80,
     * giving shares of about 30.77, 30.77 and 38.46.
     */
    private void applyRowHeight(C cell, double height) {
        int cellHeight = cell.getHeight();
        // the height change is spread evenly among the rows the cell spans
        double invScaleBase = (height - this.computeDimension(null, null).height) / cellHeight;
        for (int k = 0; k < this.rowLines.size(); k++) {
            if (k >= cell.getTop() && k < cell.getTop() + cell.getHeight()) {
                this.rowLines.get(k).setSizeValues(0.0, (this.rowLines.get(k).getAnchor().height + invScaleBase) / height * 100.0);
            } else {
                this.rowLines.get(k).setSizeValues(0.0, this.rowLines.get(k).getAnchor().height / height * 100.0);
            }
        }
    }
    /**
     * Column counterpart of applyRowHeight; the difference is divided by the cell's column span.
     */
    private void applyColumnWidth(C cell, double width) {
        int cellWidth = cell.getWidth();
        // the width change is spread evenly among the columns the cell spans
        double invScaleBase = (width - this.computeDimension(null, null).width) / cellWidth;
        for (int k = 0; k < this.columnLines.size(); k++) {
            if (k >= cell.getLeft() && k < cell.getLeft() + cell.getWidth()) {
                this.columnLines.get(k).setSizeValues((this.columnLines.get(k).getAnchor().width + invScaleBase) / width * 100.0, 0.0);
            } else {
                this.columnLines.get(k).setSizeValues(this.columnLines.get(k).getAnchor().width / width * 100.0, 0.0);
            }
        }
    }
    /**
     * Both width and height of the given size are converted with convertToPercent and stored as
     * the table's size values.
     */
    public void setTableSize(Size width) {
        Size relScale = convertToPercent(width, null);
        setSizeValues(relScale.width, relScale.height);
    }
    
    @Override
    public String getDefaultName() {
        return "Table";
    }

    /**
     * The removed height starts as the anchor height of the row's column-0 cell and is replaced by
     * that of the first single-row cell in the row, since a spanning cell's anchor covers more
     * than this row; e.g. a 30-high single cell replaces a spanning 80.
     */
    public void removeRowAt(Integer row) {
        double yoff = this.getCell(0, row).getAnchor().height;
        for (int i = 0; i < this.getColumnCount(); i++) {
            C c = this.getCell(i, row);
            if (c.getHeight() == 1) {
                yoff = c.getAnchor().height;
                break;
            }
        }
        // The table shrinks by that height, in its lines and in its style height, before the spans
        // are fixed.
        matrix.removeRowAt(row);
        resizeRows(new ArrayList(), computeDimension(null, null).height - yoff);
        getStyle().getDimensionStyle().setHeight(getStyle().getDimensionStyle().getHeight() - yoff);
        // When row is now at or past matrix.rows no cell lies below it, so no spans change; only
        // the case equal to matrix.rows removes a line.
        if (row >= matrix.rows) {
            if (row == matrix.rows) {
                rowLines.remove(row.intValue());
            }
            return;
        }
        // the cells below the removed row move one row up
        List<C> resized = new ArrayList();

        C c;
        // Each distinct cell is handled once: cells starting below the removed row move up one,
        // and cells starting at or above it that reached into it lose one row of span.
        for (int i = 0; i < matrix.columns; i++) {
            for (int j = 0; j < matrix.rows; j++) {
                c = this.getCell(i, j);
                if (!resized.contains(c)) {
                    resized.add(c);
                    if (c.getTop() > row) {
                        c.setTop(c.getTop() - 1);
                    } else if (c.getTop() + c.getHeight() > row) {
                        c.setHeight(c.getHeight() - 1);
                    }
                }
            }
        }
        rowLines.remove(row.intValue());
    }
    
    /**
     * Column counterpart of removeRowAt: the removed width is taken from the first single-column
     * cell in the column when there is one.
     */
    public void removeColumnAt(Integer column) {
        double xoff = this.getCell(column, 0).getAnchor().width;
        for (int i = 0; i < this.getRowCount(); i++) {
            C c = this.getCell(column, i);
            if (c.getWidth() == 1) {
                xoff = c.getAnchor().width;
                break;
            }
        }
        matrix.removeColumnAt(column);
        resizeColumns(new ArrayList(), computeDimension(null, null).width - xoff);
        getStyle().getDimensionStyle().setWidth(getStyle().getDimensionStyle().getWidth() - xoff);
        if (column >= matrix.columns) {
            if (column == matrix.columns) {
                columnLines.remove(column.intValue());
            }
            return;
        }
        // the cells right of the removed column move one column left
        List<C> resized = new ArrayList();

        C c;
        for (int j = 0; j < matrix.rows; j++) {
            for (int i = 0; i < matrix.columns; i++) {
                c = this.getCell(i, j);
                if (!resized.contains(c)) {
                    resized.add(c);
                    if (c.getLeft() > column) {
                        c.setLeft(c.getLeft() - 1);
                    } else if (c.getLeft() + c.getWidth() > column) {
                        c.setWidth(c.getWidth() - 1);
                    }
                }
            }
        }
        columnLines.remove(column.intValue());
    }
    
    /**
     * Scans every column with getLeftmostInColumn and keeps the cell with the smallest anchor
     * width overall, starting from the cell at (0, 0); clampSize uses it as the narrowest cell.
     */
    public C getLeftmostCell() {
        C c = getCell(0, 0);
        for (int i = 0; i < getColumnCount(); i++) {
            C nc = getLeftmostInColumn(i);
            if (nc.getAnchor().width < c.getAnchor().width) {
                c = nc;
            }
        }
        return c;
    }
    /**
     * Same over the rows, keeping the cell with the smallest anchor height.
     */
    public C getTopmostCell() {
        C c = getCell(0, 0);
        for (int i = 0; i < getRowCount(); i++) {
            C nc = getTopmostInRow(i);
            if (nc.getAnchor().height < c.getAnchor().height) {
                c = nc;
            }
        }
        return c;
    }
    /**
     * Treats each cell's size as a share out of 100 of the table: when the narrowest cell's share
     * of the proposed width is under MIN_SIZE, the width is raised until that cell is exactly
     * MIN_SIZE. Example: a share of 5 and a width of 150 give 7.5, so the width becomes 10 / 0.05
     * = 200. Height is handled the same way, and the given size is not changed.
     */
    public Size clampSize(Size size) {
        Size na = size.copy();
        C lftmost = getLeftmostCell(),
                topmost = getTopmostCell();
        if ((lftmost.getSize().width / 100d) * size.width < MIN_SIZE) {
            na.width = MIN_SIZE / (lftmost.getSize().width / 100d);
        }
        if ((topmost.getSize().height / 100d) * size.height < MIN_SIZE) {
            na.height = MIN_SIZE / (topmost.getSize().height / 100d);
        }
        return na;
    }
    
    @Override
    public void clearInteractions() {
        // The column and row lines drop their interactions before the table's own are cleared by
        // super.
        for (TableLine l : getColumnLines()) {
            l.clearInteractions();
        }
        for (TableLine l : getRowLines()) {
            l.clearInteractions();
        }
        super.clearInteractions();
    }
    
    @Override
    public String getApiId() {
        // The API id is the current label, so it follows label changes.
        return getLabel();
    }
    
    @Override
    public List<ITableRow> getApiChildren() {
        List<ITableRow> rows = new ArrayList<ITableRow>();
        // Each inner list from matrix.transpose is wrapped as one row; the cast through List<?> is
        // unchecked, so its elements are not tested at this point.
        List<List<C>> cols = matrix.transpose();
        for (List<C> l : cols) {
            // The cells are the API cells of the row (TableCell and TextCell are ICells).
            rows.add(new SimpleTableRow((List<ICell>) (List<?>) l));
        }
        return rows;
    }
    
    @Override
    public AbstractItem cloneForParent(ComponentContainer newParent) {
        // Cloning is the subclass's copy with the new parent.
        return copy(newParent);
    }

    /** The callers' names for the row and column lines and the cells. */
    public List<TableLine> getRows() {
        return getRowLines();
    }

    public void setRows(List<TableLine> rows) {
        setRowLines(rows);
    }

    public List<TableLine> getColumns() {
        return getColumnLines();
    }

    public void setColumns(List<TableLine> columns) {
        setColumnLines(columns);
    }

    public Matrix<C> getCells() {
        return getMatrix();
    }

    /** The column and row counts under AbstractTable's names: a text table is both. */
    public int getNumColumns() {
        return getColumnCount();
    }

    public int getNumRows() {
        return getRowCount();
    }

    /**
     * The cell is cast to ITableCell, so a cell type that does not implement it throws
     * ClassCastException here, as in the createNewCell overloads.
     */
    public ITableCell getCellAtPosition(int column, int row) {
        return (ITableCell) getCell(column, row);
    }

    /**
     * The parent must be a ComponentContainer for this cast to succeed.
     */
    public AbstractTable createNewTable(AbstractItemGroup parent) {
        return createTable((ComponentContainer) parent);
    }

    public ITableCell createNewCell(AbstractTable parent, int column, int row) {
        // The parent must be a ResizableTable; the generic part of the cast is unchecked.
        return (ITableCell) createCell((ResizableTable<C>) parent, column, row);
    }

    public ITableCell createNewCell(AbstractTable parent, int column, int row, int colspan, int rowspan) {
        return (ITableCell) createSpanCell((ResizableTable<C>) parent, column, row, colspan, rowspan);
    }

    public ITableCell createNewCell(int column, int row, int colSpan, int rowSpan) {
        return (ITableCell) createCellAt(column, row, colSpan, rowSpan);
    }

    public void mergeCells(ITableCell span, List selected) {
        // Unchecked casts pass the arguments on to the subclass's mergeCells.
        mergeCells((C) span, (List<C>) selected);
    }

    /**
     * The classic cells' resize (their size, border or padding changed by dw and dh): the table
     * grows by it, spread over the cell's rows and columns as resizeCell does.
     */
    @Override
    protected void resizeCells(ITableCell cell, double dw, double dh) {
        // Passes a default Size as the old size and (dw, dh) as the new one; the target handed on
        // is the computed size grown by dw and dh and passed through clampSize, e.g. a 300 by 200
        // table with dw 20 targets 320 by 200 unless clampSize raises it.
        Size table = computeDimension(null, null);
        resizeCell((C) cell, new Size(), new Size(dw, dh), clampSize(new Size(table.width + dw, table.height + dh)));
    }
}
