/*
 * Resizes a table by dragging one of its lines by a delta, and reverses the change on undo.
 * setDelta must be called before doOperation. doOperation clamps the delta so the table stays
 * within 9999 in width and height, and collects the distinct cells on the line's own column or
 * row. applyDelta then grows each of those cells and the table by both delta components. undo
 * subtracts the same delta, so the delta must not change between the two.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LnFTable;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.matrix.Matrix;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ResizeCellsOperation extends Operation {

    /**
     * clampDelta changes this object in place, so the caller's EVCPoint is modified too, and undo
     * subtracts the clamped amount.
     */
    private EVCPoint delta;
    private TableLine line;

    /**
     * Distinct cells in the dragged line's column or row; these are the only cells resized.
     */
    List<ITableCell> ownCells;
    List<ITableCell> adjacentCells;

    public ResizeCellsOperation(AbstractModel model) {
        // The operation's model is the line's parent table, not the line; the model must be a
        // TableLine or the cast throws.
        super(((TableLine)model).getParent());
        line = (TableLine)model;
    }

    /**
     * {@inheritDoc}
     */
    public int doOperation(List<OperationParameter> params) {
        ownCells = new Vector<ITableCell>();
        adjacentCells = new Vector<ITableCell>();
        Matrix cells = line.getParent().getCells();
        LnFTable lnFTable = (LnFTable) line.getParent().getLookNFeel();
        int horizontalBorderSpacing = lnFTable.getTableStyle().getHorizontalBorderSpacing();
        int verticalBorderSpacing = lnFTable.getTableStyle().getVerticalBorderSpacing();
        // Clamping happens before any resizing, so applyDelta and undo use the same values.
        clampDelta(lnFTable, delta);
        if (line.isColumn()) {
            // A column line is walked across every row; a cell spanning several rows appears more
            // than once in the matrix, and the contains checks keep it from being resized twice.
            for(int i = 0; i < cells.rows; i++) {
                // The last column has no neighbour to its right, so only its own cells are
                // collected.
                if (this.line.getColumn() + 1 >= this.line.getParent().getNumColumns()) {
                    ITableCell main = (ITableCell)cells.get(line.getColumn(), i);
                    if (!ownCells.contains(main)) {
                        ownCells.add(main);
                    }
                }
                else {
                    ITableCell adjacent = (ITableCell)cells.get(line.getColumn() + 1, i);
                    int horizontalBorder = horizontalBorderSpacing / 2;
                    if ((horizontalBorder * 2) != horizontalBorderSpacing) {
                        horizontalBorder = horizontalBorder + 1;
                    }
                    if (!adjacentCells.contains(adjacent)) {
                        adjacentCells.add(adjacent);
                    }
                    ITableCell main = (ITableCell)cells.get(line.getColumn(), i);
                    if (!ownCells.contains(main)) {
                        ownCells.add(main);
                    }
                }
            }
            this.applyDelta();
        }
        else if (line.isRow()) {
            for(int i = 0; i < cells.columns; i++) {
                // A row line in the last row has no neighbour below, so adjacent stays null.
                ITableCell adjacent = line.getRow() + 1 < cells.rows ? (ITableCell)cells.get(i, line.getRow() + 1) : null;
                int verticalBorder = verticalBorderSpacing / 2;
                if ((verticalBorder * 2) != verticalBorderSpacing) {
                    verticalBorder = verticalBorder + 1;
                }
                if (adjacent != null && !adjacentCells.contains(adjacent)) {
                    adjacentCells.add(adjacent);
                }
                ITableCell main = (ITableCell)cells.get(i, line.getRow());
                if (!ownCells.contains(main)) {
                    ownCells.add(main);
                }
            }
            this.applyDelta();
        }
        // The change is recorded on the table's canvas object.
        addRedoProperty(new PropertyChangeRecord(line.getParent().getCanvasObject(), "_property"));
        return 0;
    }

    /**
     * Modifies delta so that the maximum allowed dimension for tables is not exceeded.
     *
     * @param lnFTable look n' feel table
     * @param delta delta
     */
    private void clampDelta(LnFTable lnFTable, EVCPoint delta) {
        // Only positive overflow is trimmed: width 9990 with delta.x 20 gives 10010, so delta.x
        // drops by 11 to 9. Negative deltas are left unbounded.
        DimensionStyle dimension = lnFTable.getDimensionStyle();
        if (dimension.getWidth() + delta.x > 9999) {
            delta.x -= (dimension.getWidth() + delta.x) - 9999;
        }
        if (dimension.getHeight() + delta.y > 9999) {
            delta.y -= (dimension.getHeight() + delta.y) - 9999;
        }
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
        // The table size is read once before the cells change, then reduced by the same delta that
        // applyDelta added.
        EVCDimension parentDimension = new EVCDimension(line.getParent().getLookNFeel().getSize());
        for (ITableCell cell : ownCells) {
            cell.setSize(cell.getLookNFeel().getSize().width - delta.x, cell.getLookNFeel().getSize().height - delta.y);
        }
        line.getParent().setSize(parentDimension.width - delta.x, parentDimension.height - delta.y);
        // Undo records on the line's canvas object, whereas doOperation records on the table's
        // canvas object.
        addUndoProperty(new PropertyChangeRecord(line.getCanvasObject(), "_property"));
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return "mergeCells";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getType() {
        return 44;
    }

    /**
     * Must be called before doOperation, since clampDelta dereferences the delta.
     */
    public void setDelta(EVCPoint delta) {
        this.delta = delta;
    }

    /**
     * Each own cell grows by both delta components whatever the line's orientation; a column drag
     * of (15, 0) widens each cell in that column and the table by 15.
     */
    public void applyDelta() {
        EVCDimension parentDimension = new EVCDimension(line.getParent().getLookNFeel().getSize());

        for (ITableCell cell : ownCells) {
            cell.setSize(cell.getLookNFeel().getSize().width + delta.x, cell.getLookNFeel().getSize().height + delta.y);
        }
        line.getParent().setSize(parentDimension.width + delta.x, parentDimension.height + delta.y);
    }

    /**
     * The table is selected both after redo and after undo.
     */
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> selection = new ArrayList<AbstractModel>();
        selection.add(line.getParent());
        return selection;
    }

    public List<AbstractModel> getSelectionModelsUndo() {
        return getSelectionModels();
    }
}
