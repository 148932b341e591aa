/*
 * Merges a rectangular selection of table cells into one anchor cell and keeps enough state to
 * undo and redo the merge. doOperation first snapshots the table: a clone, the cell matrix, the
 * row and column line lists, and each cell's items, positions, text ranges and text. It then folds
 * every other selected cell's events and references into the anchor and calls the table's
 * mergeCells. undo rebuilds the matrix and lines from those snapshots and restores events, actions
 * and mutables; redo replays the stored final cases and retargeting, then merges again. Both undo
 * and redo read fields that only doOperation fills, so it must run first.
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
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.IDUtils;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.matrix.Matrix;
import com.synezo.util.matrix.MatrixTranslator;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.MultiItemOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MergeCellsOperation extends MultiItemOperation {

    /**
     * Cell taken from the constructor's model; isAvailable reads its parent table, while
     * doOperation starts from the first cell of the selection instead.
     */
    private ITableCell baseCell;
    private AbstractTable table;

    /**
     * Every selected cell in selection order, anchor included; redo merges this same list again,
     * so it must keep its contents after the first merge.
     */
    List<ITableCell> mergedCells;
    /**
     * Cell that survives the merge and receives the other cells' events and references.
     */
    ITableCell anchorCell;

    /**
     * Clone of the table taken before merging that shares the table's ids through
     * IDUtils.cloneIds; undo copies each cell's and line's geometry from it by index.
     */
    protected AbstractTable tableCopy;
    /**
     * Original cell objects indexed by column and row, so undo can put the same instances back
     * rather than the clone's.
     */
    protected Matrix<ITableCell> originalCells;
    /**
     * Item-to-group, position, range and text snapshots filled by saveCellState for every selected
     * cell, and read only by undo.
     */
    protected HashMap<IItem, AbstractItemGroup> originalItemGroups;
    protected HashMap<IItem, EVCPoint> originalPositions;
    protected HashMap<IItem, List<TextRange>> originalRanges;
    protected HashMap<IItem, String> originalTexts;
    /**
     * Line objects in their pre-merge order; undo matches entry i here with entry i of the clone's
     * matching list.
     */
    protected List originalRowLines;
    protected List originalColLines;

    /**
     * Event cases per look as they stood before merging; undo restores each list in reverse order.
     */
    private HashMap<GraphicalLook,List<EventCase>> savedCases;
    /**
     * Cases each look should hold after merging: the anchor's combined cases and an empty list for
     * every absorbed cell. redo restores them.
     */
    private HashMap<GraphicalLook,List<EventCase>> finalCases;
    /**
     * Actions that referenced each absorbed cell's look before retargeting, keyed by that look so
     * undo can point them back.
     */
    private HashMap<GraphicalLook,List<EventAction>> savedActions;
    /**
     * Mutables moved away from each absorbed look, keyed by the look they must return to on undo.
     */
    private HashMap<GraphicalLook,List<MutableExpressionValue>> savedMutables;

    public MergeCellsOperation(AbstractModel model) {
        super(model);

        // A model that is neither an ItemGroup nor an ITableCell leaves baseCell null.
        if (model instanceof ItemGroup)
        	baseCell = ((ItemGroup) model).getCell();
        else if (model instanceof ITableCell)
        	baseCell = (ITableCell) model;

        originalItemGroups = new HashMap<IItem, AbstractItemGroup>();
        originalPositions = new HashMap<IItem, EVCPoint>();
        originalRanges = new HashMap<IItem, List<TextRange>>();
        originalTexts = new HashMap<IItem, String>();
        savedCases = new HashMap<GraphicalLook, List<EventCase>>();
        finalCases = new HashMap<GraphicalLook, List<EventCase>>();
        savedActions = new HashMap<GraphicalLook, List<EventAction>>();
        savedMutables = new HashMap<GraphicalLook, List<MutableExpressionValue>>();
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public int doOperation(List<OperationParameter> parameters) {

        // The anchor is the initial cell of the selection as chosen by
        // MatrixTranslator.getInitial, not the constructor's model.
        ITableCell baseCell = (ITableCell) MatrixTranslator.getInitial(this.getSelectedCells());
        table = baseCell.getParent();
        AbstractItemGroup parentItemGroup = table.getParentItemGroup();

        // The clone is a geometry snapshot only: its own id is released and the table's ids are
        // copied onto it, so undo and redo can swap the ids back with freeId and restoreId.
        tableCopy = (AbstractTable) table.getClone(parentItemGroup);
        tableCopy.freeId();
        IDUtils.cloneIds(table, tableCopy);

        // Copies cell references into a new matrix, because mergeCells changes the table's own
        // matrix.
        originalCells = new Matrix<ITableCell>(table.getNumColumns(), table.getNumRows());
        for (int j = 0; j < table.getNumColumns(); j++)
        	for (int i = 0; i < table.getNumRows(); i++) {
            	ITableCell cell = (ITableCell) table.getCells().get(j,i);
            	originalCells.setElement(j, i, cell);
            }

        originalRowLines = new ArrayList();
        originalRowLines.addAll(table.getTableLineRows());

        originalColLines = new ArrayList();
        originalColLines.addAll(table.getTableLineCols());

        mergedCells = new ArrayList<ITableCell>();
        anchorCell = baseCell;

        // Selection order matters: the anchor's cases are captured on the first pass, before any
        // other cell's events have been moved into it.
        for (Object object : getSelectedCells()) {
        	ITableCell cell = (ITableCell)object;
            mergedCells.add(cell);

            saveCellState(cell);

            List cases = new ArrayList();
            for (Event event : (List<Event>) (List) ((GraphicalLook) anchorCell).getEventFirer().getEvents())
                cases.addAll(event.getCases());
            // Only the first capture is kept, so the anchor's pre-merge cases are not overwritten
            // by later passes that already include moved events.
            if (!savedCases.containsKey((GraphicalLook) anchorCell))
                savedCases.put((GraphicalLook) anchorCell, cases);

           	if(!cell.equals(anchorCell)) {
           		//move events from cell to anchor
           		this.moveEvents(cell, anchorCell);

           		//reference actions for the merged cell should point to anchor
                this.retargetReferences(cell, anchorCell);
           	}
        }

        // Snapshot of the anchor after every move, which is what redo has to reproduce.
        List cases = new ArrayList();
        for (Event event : (List<Event>) (List) ((GraphicalLook) anchorCell).getEventFirer().getEvents())
            cases.addAll(event.getCases());
        finalCases.put((GraphicalLook) anchorCell, cases);

        // All merged cells, anchor included, release their ids, and then only the anchor's is
        // restored, so the absorbed cells drop out of the id registry.
        for (ITableCell cell : mergedCells)
            ((GraphicalLook) cell).freeId();
        ((GraphicalLook) anchorCell).restoreId();

        mergeInto(anchorCell, mergedCells);

        addRedoProperty(new PropertyChangeRecord(table, "children_order_change"));
        addRedoProperty(new PropertyChangeRecord(table.getParentItemGroup().getCanvasObject(), "_property"));
        return 0;
    }

    /**
     * Retargets all actions referencing source to point at target. Also
     * modifies the target of all the mutables associated with source.
     */
    private void retargetReferences(ITableCell source, ITableCell target) {
    	GraphicalLook sourceLook = (GraphicalLook) source;
    	GraphicalLook targetLook = (GraphicalLook) target;

    	if (source instanceof Cell)
    		sourceLook = ((Cell) source).getItemGroup();

    	if (target instanceof Cell)
    		targetLook = ((Cell) target).getItemGroup();

    	List referencingActions = EventsUtils.getReferencingActions(sourceLook);
        savedActions.put(sourceLook, referencingActions);
        EventsUtils.reTargetActions(sourceLook, targetLook);

        List mutables = EventsUtils.reTargetMutables(sourceLook, targetLook);
        savedMutables.put(sourceLook, mutables);
    }

    /**
     * mergeCells gets a fresh list, so whatever it does to that list leaves mergedCells intact for
     * redo.
     */
    private void mergeInto(ITableCell cell, List<ITableCell> cells) {
        List copy = new ArrayList();
        copy.addAll(cells);
        table.mergeCells(cell, copy);
    }

    /**
     * Modifies events targeting cell to now target target.
     */
    private void moveEvents(ITableCell cell, ITableCell target) {
        ((GraphicalLook) cell).getEventFirer().cloneEvents(((GraphicalLook) target).getEventFirer());

        HashMap<GraphicalLook,GraphicalLook> changes = new HashMap<GraphicalLook,GraphicalLook>();
        if (cell instanceof Cell && target instanceof Cell)
            changes.put(((Cell) cell).getItemGroup(), ((Cell) target).getItemGroup());
        else
            changes.put((GraphicalLook) cell, (GraphicalLook) target);

        EventsUtils.changeEventsTarget(changes);

        // The cell's cases are recorded before removeEvents empties its firer, for undo. Redo
        // leaves the cell with no cases.
        List cases = new ArrayList();
        for (Event event : (List<Event>) (List) ((GraphicalLook) cell).getEventFirer().getEvents())
            cases.addAll(event.getCases());
        savedCases.put((GraphicalLook) cell, cases);
        ((GraphicalLook) cell).getEventFirer().removeEvents();
        finalCases.put((GraphicalLook) cell, new ArrayList<EventCase>());
    }

    /**
     * A Cell records each of its items with its owning group, plus a position for items that are
     * GraphicalLook; a TextCell records owner-bound copies of its ranges and its text. Cells of
     * other types record nothing.
     */
    private void saveCellState(ITableCell cell) {
        if (cell instanceof Cell) {
            for (int i = 0; i < ((Cell) cell).getItemGroup().getIItems().size(); i++) {
                IItem item = ((Cell) cell).getItemGroup().getIItems().get(i);
                originalItemGroups.put(item, ((Cell) cell).getItemGroup());
                if (item instanceof GraphicalLook)
                    originalPositions.put(item, ((GraphicalLook) item).getLookNFeel().getPosition());
            }
        } else if (cell instanceof TextCell) {
            TextCell textCell = (TextCell) cell;
            List ranges = new ArrayList();
            for (TextRange range : (List<TextRange>) (List) textCell.getRanges()) {
                ranges.add(range.copyWithOwner(textCell));
            }
            originalRanges.put((TextCell)cell, ranges);
            originalTexts.put((TextCell)cell, ((TextCell) cell).getText());
        }
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        return new ArrayList<OperationParameter>();
    }

    @SuppressWarnings("unchecked")
	@Override
	public int undo() {
	    AbstractItemGroup parentItemGroup = table.getParentItemGroup();
        // Empties the matrix and both line lists, then regrows the matrix to the clone's size; the
        // loops below assume originalCells has those same dimensions.
        table.getCells().removeColumns(table.getCells().columns);
        table.getCells().removeRows(table.getCells().rows);
        table.getTableLineRows().clear();
        table.getTableLineCols().clear();

        for (int i = 0; i < tableCopy.getCells().columns; i++)
            table.getCells().addColumn();
        for (int i = 0; i < tableCopy.getCells().rows; i++)
            table.getCells().addRow();

        for (int i = 0; i < table.getNumColumns(); i++)
        	for (int j = 0; j < table.getNumRows(); j++) {
                // Each original cell object is put back at its old index, with column, row, spans,
                // position and size copied from the clone's cell at that index.
                ITableCell cell = originalCells.get(i,j);
                ITableCell oldCell = (ITableCell) tableCopy.getCells().get(i,j);
                cell.setColumn(oldCell.getColumn());
                cell.setRow(oldCell.getRow());
                cell.setColSpan(oldCell.getColSpan());
                cell.setRowSpan(oldCell.getRowSpan());

                cell.setPosition(oldCell.getLookNFeel().getPosition());
                cell.setSize(oldCell.getLookNFeel().getSize());

                table.getCells().setElement(i, j, cell);
            }

        // Restores the original line objects with geometry from the clone's line at the same
        // index, which relies on both lists having the same length and order.
        for (int i = 0; i < originalColLines.size(); i++) {
            TableLine line = (TableLine) originalColLines.get(i);
            TableLine oldLine = (TableLine) tableCopy.getTableLineCols().get(i);
            line.setColumn(oldLine.getColumn());
            line.setRow(oldLine.getRow());
            line.setPosition(oldLine.getPosition());
            table.getTableLineCols().add(line);
        }

        for (int i = 0; i < originalRowLines.size(); i++) {
            TableLine line = (TableLine) originalRowLines.get(i);
            TableLine oldLine = (TableLine) tableCopy.getTableLineRows().get(i);
            line.setColumn(oldLine.getColumn());
            line.setRow(oldLine.getRow());
            line.setPosition(oldLine.getPosition());
            table.getTableLineRows().add(line);
        }

	    // Moves each item back to the group it had before merging, recording a remove on the
	    // current group and an add on the original one.
	    for (IItem item : originalItemGroups.keySet()) {
            item.getParentItemGroup().removeIItem(item);
            addUndoProperty(new PropertyChangeRecord(item.getParentItemGroup(), "remove child"));
            item.setParentItemGroup(originalItemGroups.get(item));
            item.getParentItemGroup().addIItem(item);
            addUndoProperty(new PropertyChangeRecord(item.getParentItemGroup(), "add child"));
        }
        for (IItem item : originalPositions.keySet()) {
            ((GraphicalLook) item).setPosition(originalPositions.get(item));
        }
        // Each range is copied again on restore, so the saved list stays untouched if undo runs
        // after another redo.
        for (IItem item : originalRanges.keySet()) {
        	List ranges = originalRanges.get(item);
            ((TextCell) item).removeAllRanges();
            for (TextRange range : (List<TextRange>)ranges)
                ((TextCell) item).addRange(range.copyWithOwner((TextCell)item));
        }
        for (IItem item : originalTexts.keySet()) {
            ((TextCell) item).setText(originalTexts.get(item));
        }

        ((GraphicalLook) anchorCell).getEventFirer().removeEvents();

        for (List cases : savedCases.values())
            for (int i = cases.size() - 1; i >= 0; i--)
                ((EventCase) cases.get(i)).restore();

        // Keys are the absorbed looks, so every action that was retargeted is pointed back at the
        // look it referenced before.
        for(GraphicalLook target: savedActions.keySet()) {
        	List actions = savedActions.get(target);
        	for (int i = actions.size()-1; i >= 0; i--) {
        		((EventAction) actions.get(i)).setItem(target);
        	}
        }

        for(GraphicalLook item: savedMutables.keySet()) {
        	List mutables = savedMutables.get(item);
        	for (int i = mutables.size()-1; i >= 0; i--) {
        		EventsUtils.reTargetMutable((MutableExpressionValue) mutables.get(i), item);
        	}
        }

        // Hands the ids back from the clone to the restored table.
        tableCopy.freeId();
        table.restoreId();

        addUndoProperty(new PropertyChangeRecord(parentItemGroup.getCanvasObject(), "_property"));
        addUndoProperty(new PropertyChangeRecord(table, "children_order_change"));
        addUndoProperty(new PropertyChangeRecord(table.getParentItemGroup().getCanvasObject(), "_property"));
        return 0;
    }

    @Override
    public String getName() {
        return "mergeCells";
    }

    @Override
    public int getType() {
        return 22;
    }

    @Override
    public boolean isAvailable() {
        // Fails for a single item, for any item that is not a cell-bearing ItemGroup or a
        // TextCell, or for items from different tables; only then does it check that the selection
        // forms a rectangle.
        AbstractTable lastTable = null;
    	if (getItems().size() == 1)
            return false;

        for (Object obj : getItems()) {
        	AbstractTable candidate;
            if (obj instanceof ItemGroup) {
                ItemGroup cell = (ItemGroup) obj;
                if (cell.getCell() == null)
                    return false;

                candidate = cell.getCell().getParent();

            } else if (obj instanceof TextCell) {
                candidate = ((TextCell) obj).getParent();
            } else {
            	return false;
            }

            //reject merges across cells of different tables
            if (lastTable == null)
            	lastTable = candidate;
            else if (lastTable != candidate)
            	return false;
        }

        // Uses the table of the constructor's cell, which the loop above has already required to
        // be shared by every item.
        Matrix cells = baseCell.getParent().getCells();
        int numColumns = baseCell.getParent().getNumColumns();
        int numRows = baseCell.getParent().getNumRows();
        return MatrixTranslator.isSquareSelection(cells, getSelectedCells(), numColumns, numRows);
    }

    @SuppressWarnings("unchecked")
	public List getSelectedCells() {
    	// An ItemGroup is replaced by its cell; any other item is passed through unchanged, so
    	// callers get table cells in selection order.
    	List list = super.getItems();

        List cells = new ArrayList();

        for (Object obj : list) {
            if (obj instanceof ItemGroup) {
                ItemGroup cell = (ItemGroup) obj;
                cells.add(cell.getCell());
            }
            else
                cells.add(obj);
        }

        return cells;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public int redo() {

        // Copies the ids onto the clone again before they are moved between cells, so a later undo
        // can restore them.
        IDUtils.cloneIds(table, tableCopy);

        // Rebuilds each look's events from the post-merge snapshot rather than moving events
        // again, so absorbed cells end up with no cases and the anchor gets the combined set.
        for (GraphicalLook cell : finalCases.keySet()) {
            cell.getEventFirer().removeEvents();
            for (int i = finalCases.get(cell).size() - 1; i >= 0; i--)
                finalCases.get(cell).get(i).restore();
        }

        // References are retargeted again because undo pointed them back to the absorbed cells.
        for (ITableCell cell : mergedCells) {
        	if(!cell.equals(anchorCell)) {
            	//reference actions for the merged cell should point to anchor
        		this.retargetReferences(cell, anchorCell);
            }
        	((GraphicalLook) cell).freeId();
        }

        ((GraphicalLook) anchorCell).restoreId();

        mergeInto(anchorCell, mergedCells);
        return 0;
    }

    @SuppressWarnings("unchecked")
	@Override
    public List<AbstractModel> getSelectionModels() {
        List list = new ArrayList();
        if (anchorCell instanceof TextCell)
            list.add((GraphicalLook) anchorCell);
        else
            list.add(((Cell)anchorCell).getItemGroup());
        return list;
    }

    @Override
    public boolean hasMetrics() {
        return true;
    }

}
