/*
 * Builds a sub-table from a selection of cells taken out of another table. The constructor finds
 * the smallest row/column box that holds every selected cell and its spans. It then walks the
 * source grid inside that box, trimming the spans of any cell that reaches past the box, and
 * collects the box's cells into a grid whose indices start at 0. Next it shifts the selected cells
 * to the group's indices and calls buildGrid, which places them and fills every other position
 * with a new placeholder cell. Last, it copies the box's column and row lines and sizes them
 * against the summed anchor sizes.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.util.matrix.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Model class for a CellGroup, a table built from a selection of cells of another table.
 *
 */
public class CellGroup extends TextTable {

    /**
     * True at each position a selected cell covers. It is written only by buildGrid and
     * copyOccupiedMask, and no other position is ever set to false.
     */
    private Matrix<Boolean> occupiedMask = new Matrix<>();

    /**
     * Constructor for this CellGroup.
     * @param comp The parent component container.
     */
    public CellGroup(ComponentContainer comp, List<TextCell> selection, TextTable table) {
        super(comp);

        // With an empty selection nothing is built: the group has no lines, no grid and no size
        // from this constructor.
        if (!selection.isEmpty()) {
            // The box starts as the first cell's own area, and its end indices are inclusive. For
            // example, a cell at column 2 with colSpan 3 gives startCol 2 and endCol 4.
            int startCol = selection.get(0).getColumn();
            int endCol = selection.get(0).getColumn() + (selection.get(0).getColSpan() - 1);
            int startRow = selection.get(0).getRow();
            int endRow = selection.get(0).getRow() + (selection.get(0).getRowSpan() - 1);
            // These hold the y of the topmost selected cell and the x of the leftmost one. Later
            // they measure how much of a cell above or to the left of the box gets cut off.
            double originalRowHeight = selection.get(0).getPosition().y;
            double originalColumnWidth = selection.get(0).getPosition().x;

            for (int i = 1; i < selection.size(); ++i) {
                TextCell cell = selection.get(i);
                // The test is strict, so when cells tie for the top row, the position of the first
                // one in the list is kept.
                if (cell.getRow() < startRow) {
                    startRow = cell.getRow();
                    originalRowHeight = cell.getPosition().y;
                }
                if (cell.getRow() + (cell.getRowSpan() - 1) > endRow) {
                    endRow = cell.getRow() + (cell.getRowSpan() - 1);
                }
                if (cell.getColumn() < startCol) {
                    startCol = cell.getColumn();
                    originalColumnWidth = cell.getPosition().x;
                }
                if (cell.getColumn() + (cell.getColSpan() - 1) > endCol) {
                    endCol = cell.getColumn() + (cell.getColSpan() - 1);
                }
            }

            // These are the count minus one, which is why every size below adds 1. Rows 1..3 give
            // rowLength 2 and three rows.
            int rowLength = endRow - startRow;
            int colLength = endCol - startCol;

            List<TextCell> mergedCells = new ArrayList<>();
            Matrix<TextCell> newGrid = new Matrix<>(colLength + 1, rowLength + 1);
            // The whole source grid is scanned, but only positions inside the box are acted on or
            // copied.
            for (int col = 0; col < table.getGrid().columns; ++col) {
                for (int row = 0; row < table.getGrid().rows; ++row) {
                    if (col >= startCol && col <= endCol && row >= startRow && row <= endRow) {
                        TextCell cell = table.getGrid().getElement(col, row);
                        // The cell's own top-left corner lies here, so it starts inside the box.
                        // Recording it in mergedCells keeps its other covered positions out of the
                        // trimming branch below.
                        if (col == cell.getColumn() && row == cell.getRow()) {
                            mergedCells.add(cell);
                            // A cell running past the bottom row is cut to end at endRow. For
                            // example, with startRow 1 and rowLength 2, a cell at row 2 with span
                            // 4 gets span 3 - 1 = 2. The new height is the bottom edge of the grid
                            // element at (endCol, endRow) minus the cell's y.
                            if (cell.getRow() + cell.getRowSpan() > rowLength + 1 + startRow) {
                                cell.setRowSpan(rowLength + 1 - (cell.getRow() - startRow));
                                TextCell lowerRightCell = table.getGrid().getElement(endCol, endRow);
                                double newHeight = lowerRightCell.getPosition().y + lowerRightCell.getSize().height;
                                cell.setOffset(cell.getSize().width, newHeight - cell.getPosition().y);
                            }
                            // This is the same cut for the right edge. The new width runs from the
                            // cell's x to the right edge of the element at (endCol, endRow).
                            if (cell.getColumn() + cell.getColSpan() > colLength + 1 + startCol) {
                                cell.setColSpan(colLength + 1 - (cell.getColumn() - startCol));
                                TextCell lowerRightCell = table.getGrid().getElement(endCol, endRow);
                                cell.setOffset(lowerRightCell.getPosition().x + lowerRightCell.getSize().width - cell.getPosition().x, cell.getSize().height);
                            }
                        } else if (!mergedCells.contains(cell)) {
                            // The part above the box is dropped. A cell at row 0 with span 4 and
                            // startRow 2 gets span 2 at row 2, and its height shrinks by the gap
                            // between its top and the topmost selected cell's top. Once row and
                            // column are moved to the box edge, later visits to the same cell skip
                            // these two tests.
                            if (cell.getRow() < startRow) {
                                int delta = startRow - cell.getRow();
                                cell.setRowSpan(cell.getRowSpan() - delta);
                                double offRow = originalRowHeight - cell.getPosition().y;
                                cell.setOffset(cell.getSize().width, cell.getSize().height - offRow);
                                cell.setRow(startRow);
                            }
                            if (cell.getColumn() < startCol) {
                                int delta = startCol - cell.getColumn();
                                cell.setColSpan(cell.getColSpan() - delta);
                                double offCol = originalColumnWidth - cell.getPosition().x;
                                cell.setOffset(cell.getSize().width - offCol, cell.getSize().height);
                                cell.setColumn(startCol);
                            }
                            // The bottom and right cuts here set only the spans. They give the
                            // same result every time the cell is reached again.
                            if (cell.getRow() + cell.getRowSpan() > endRow + 1) {
                                cell.setRowSpan(endRow + 1 - cell.getRow());
                            }
                            if (cell.getColumn() + cell.getColSpan() > endCol + 1) {
                                cell.setColSpan(endCol + 1 - cell.getColumn());
                            }
                        }
                        // Only references are stored, so newGrid and the source grid share the
                        // same cell objects. Positions are relative to the box.
                        newGrid.setElement(col - startCol, row - startRow, table.getGrid().getElement(col, row));
                    }
                }
            }

            // setting new row and column indices
            for (TextCell cell : selection) {
                // This must run before buildGrid, because its cover test compares cell indices
                // with 0-based group positions.
                cell.setRow(cell.getRow() - startRow);
                cell.setColumn(cell.getColumn() - startCol);
            }

            // The mask is recreated at the group's size so buildGrid can mark positions in it.
            occupiedMask = new Matrix<>(colLength+1, rowLength+1);
            buildGrid(colLength+1, rowLength + 1, selection, newGrid);

            Size totalSize = new Size(0.0, 0.0);
            // The column sum is finished before any column line is positioned, because
            // computePosition receives the total. totalSize.height is still 0.0 at this point.
            for (int col = startCol; col <= endCol; ++col) {
                // The widths come from the lines' anchors, not their current sizes. Column anchors
                // of 100 and 300 give a total width of 400.
                totalSize.width += table.getColumnLines().get(col).getAnchor().width;
            }
            for (int col = startCol; col <= endCol; ++col) {
                TableLine line = table.getColumnLines().get(col).copy();
                // Each copy's size is its anchor converted against the finished totals.
                line.setSize(line.convertToPercent(line.getAnchor(), totalSize));
                columnLines.add(line);
            }
            for (int row = startRow; row <= endRow; ++row) {
                // The row sum is likewise finished before any row line is positioned. By now
                // totalSize.width holds the column sum.
                totalSize.height += table.getRowLines().get(row).getAnchor().height;
            }
            for (int row = startRow; row <= endRow; ++row) {
                TableLine line = table.getRowLines().get(row).copy();
                line.setSize(line.convertToPercent(line.getAnchor(), totalSize));
                rowLines.add(line);
            }

            setStyle(table.getStyle().copy());
            // The group's size is the summed anchors, set before updateLayout runs with the new
            // lines.
            setSize(totalSize);
            updateLayout();
            setAttached(true);
            setEventsEnabled(false);
        }
    }

    /**
     * Leaves the grid, lines and mask empty. copy fills them in after construction.
     */
    public CellGroup(ComponentContainer comp) {
        super(comp);
    }

    /**
     * Fills this group's matrix position by position. A selected cell covering the position is
     * placed there, given this group as parent and marked in the mask; if several cover it, the
     * last one in the list wins. Any other position gets a placeholder built from gridModel's cell
     * there. gridModel must have a cell at every such position.
     */
    protected void buildGrid(int columns, int rows, List<TextCell> mergedCells, Matrix<TextCell> gridModel) {
        this.matrix = new Matrix<>(columns, rows);
        HashMap<TextCell, TextCell> elems = new HashMap<>();
        for (int col = 0; col < columns; ++col) {
            for (int row = 0; row < rows; ++row) {
                TextCell tmpCell = null;
                for (TextCell cell: mergedCells) {
                    // This is an inclusive cover test: a cell at row 1 with rowSpan 2 covers rows
                    // 1 and 2, and the columns are tested the same way.
                    if (cell.getRow() <= row && cell.getRow() + cell.getRowSpan() - 1 >= row && cell.getColumn() <= col && (cell.getColumn() + (cell.getColSpan() - 1)) >= col) {
                        tmpCell = cell;
                        tmpCell.setParent(this);
                        occupiedMask.setElement(col, row, true);
                    }
                }
                if (tmpCell == null) {
                    // Placeholders are keyed by their source cell, so a source cell spanning
                    // several positions maps to one shared placeholder at all of them. It copies
                    // the source's spans, which the constructor may already have trimmed.
                    if (!elems.containsKey(gridModel.getElement(col, row))) {
                        tmpCell = new TextCell(this, col, row);
                        tmpCell.setSize(gridModel.getElement(col, row).getSize().copy());
                        tmpCell.setColSpan(gridModel.getElement(col, row).getColSpan());
                        tmpCell.setRowSpan(gridModel.getElement(col, row).getRowSpan());
                        tmpCell.setText("sample text");
                        tmpCell.setContentEditable(true);
                        tmpCell.createDefaultRange();
                        // The style is a copy of the look-and-feel style for the cell's type. Its
                        // size settings are then switched to percentages with auto-fit turned off.
                        tmpCell.setStyle(getLnFStyle(tmpCell.getLnFComponentType()).copy());
                        tmpCell.getStyle().getDimensionStyle().setResizeProperties(DimensionStyle.ResizeProperties.SOUTH_EAST);
                        tmpCell.getStyle().getDimensionStyle().setAutoFit(false);
                        tmpCell.getStyle().getDimensionStyle().setWidthType(DimensionStyle.DimensionType.PERCENTAGE);
                        tmpCell.getStyle().getDimensionStyle().setHeightType(DimensionStyle.DimensionType.PERCENTAGE);
                        tmpCell.refresh();
                        elems.put(gridModel.getElement(col, row), tmpCell);
                    } else {
                        tmpCell = elems.get(gridModel.getElement(col, row));
                    }
                }
                matrix.setElement(col, row, tmpCell);
            }
        }
    }

    /**
     * Returns the live matrix, not a copy.
     */
    public Matrix<Boolean> getOccupiedMask() {
        return occupiedMask;
    }

    /**
     * Duplicates a component.
     *
     * @return the duplicated component.
     * @param compC the ContentComponent parent of the duplicated component.
     */
    @Override
    public CellGroup copy(ComponentContainer compC) {
        // A bare group, filled step by step below so that every copied part points at comp.
        CellGroup comp = new CellGroup(compC);

        // grids
        comp.setMatrix(matrix.copy());

        // Each line copy is pointed at the new group through setTable.
        List<TableLine> cLines = new Vector<>();
        for (TableLine line : columnLines) {
            TableLine newLine = line.copy();
            newLine.setTable(comp);
            cLines.add(newLine);
        }
        comp.setColumnLines(cLines);

        List<TableLine> rLines = new Vector<>();
        for (TableLine line : rowLines) {
            TableLine newLine = line.copy();
            newLine.setTable(comp);
            rLines.add(newLine);
        }
        comp.setRowLines(rLines);

        // cells
        List<TextCell> ccs = new ArrayList<>();

        // Each distinct cell is copied once. The copy is written to every position of its span,
        // starting from the first position found. Because columns are scanned outermost, that
        // first position is the cell's top-left corner.
        for (int i=0; i < comp.getGrid().columns; ++i) {
            for (int j=0; j < comp.getGrid().rows; ++j) {
                TextCell currentCell = this.matrix.getElement(i, j);
                // ccs holds the original cells, not the copies, so this check finds cells already
                // handled.
                if (!ccs.contains(currentCell)) {
                    TextCell newCell =  (TextCell) currentCell.withParent(comp);
                    for (int s=i; s < i + currentCell.getColSpan(); ++s) {
                        for (int y=j; y < j + currentCell.getRowSpan(); ++y) {
                            comp.getGrid().setElement(s, y, newCell);
                        }
                    }
                    ccs.add(currentCell);
                }
            }
        }

        // other properties
        copyTo(comp);

        // The mask is copied one element at a time, so the two groups never share a mask matrix.
        comp.copyOccupiedMask(this.getOccupiedMask());
        return comp;
    }

    private void copyOccupiedMask(Matrix<Boolean> mask) {
        occupiedMask = new Matrix<>(mask.columns, mask.rows);
        for (int i=0; i < mask.columns; ++i) {
            for (int j=0; j < mask.rows; ++j) {
                occupiedMask.setElement(i, j, mask.getElement(i, j));
            }
        }
    }

    /**
     * The element the group's percentage width refers to (its parent component), whose pixel width
     * a cell's percentage is taken of.
     */
    public com.synezo.siteXmlDef.Igu.model.CanvasComponentModel getColumnGroup() {
        return getParentComponent();
    }

    /** The element the group's percentage height refers to (its parent component). */
    public com.synezo.siteXmlDef.Igu.model.CanvasComponentModel getRowGroup() {
        return getParentComponent();
    }
}
