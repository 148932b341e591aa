package com.synezo.evc.operations.gui.tables;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.ComponentCloner;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.common.AbstractComponentOperation;
import com.synezo.evc.operations.gui.general.ParentLinkCommand;
import com.synezo.evc.operations.gui.postprocess.RecalculateItemPercentageSizePostprocess;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ModelUtils;
import com.synezo.util.matrix.Matrix;
import com.synezo.util.ComponentNameUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Removes a range of rows or columns from a table. The cells are not removed
 * one by one, but in ranges instead. All the children of the removed cells are
 * stored, so they can be reassigned when undoing.
 */
public class RemoveTableItemsOperation extends AbstractComponentOperation {

	private CanvasComponentModel firstCell;

	private TextTable table;

	List<CanvasComponentModel> unusedCellList;

	CanvasComponentModel unusedCell;

	protected TextTable savedTable;

	protected Matrix<CanvasComponentModel> cellCopies;

	protected List savedRowRefs;

	protected List savedColumnRefs;

	private List<ActionWrapper> visitedGroups = new ArrayList<ActionWrapper>();

	protected HashMap<ActionComponent, ComponentContainer> parentsByChild;

	protected HashMap<ActionComponent, Point> childStyles;

	private boolean tableRemoved = false;
	
	protected HashMap<ActionComponent, List<TextRange>> rangesByCell;

	protected HashMap<ActionComponent, String> idsByCell;

	/**
	 * Entries may be cells or ActionWrappers; getCells resolves wrappers to their cells.
	 */
	private List targets = Collections.EMPTY_LIST;

	private List<ParentLinkCommand> childOperations;

	@SuppressWarnings("unchecked")
	public RemoveTableItemsOperation(List<CanvasComponentModel> cells) {
		// The first cell is the operation's element and gives the table, so the list must not be
		// empty.
		super((ModelElement) cells.get(0));
		this.targets = new ArrayList<>();
		targets.addAll(cells);
		this.table = ((TextCell) cells.get(0)).getParent();
		parentsByChild = new HashMap<>();
		childStyles = new HashMap<>();
		rangesByCell = new HashMap<>();
		idsByCell = new HashMap<>();
		
		childOperations = new ArrayList<ParentLinkCommand>();
	}

	/**
	 * Stores a copy of the table, its cells and headers, and the children of
	 * the removed cells, then removes the row or column. If no cells are
	 * left, the table itself is removed.
	 */
	@Override
	public TaskStatus doExecute() throws ExecutionException {
		List<ModelElement> tables = new ArrayList<ModelElement>();
		tables.add(table);
		// savedTable is a separate copy. Undo reads each cell's row, column, spans, position,
		// properties and sizes from it.
		savedTable = (TextTable) ComponentCloner.copyComponents(tables).getFirst().get(0);

		/*
		 * The component names of the saved table and this one are the same
		 */
		ComponentNameUtils.copyValues(table, savedTable);

		//Then we copy the source matrix
		cellCopies = new Matrix<CanvasComponentModel>(table.getRowCount(), table.getColumnCount());

		// cellCopies stores the live cell objects, not copies. Undo puts these same instances back
		// and gives them their layout from savedTable.
		CanvasComponentModel currentCell;
		for (int row = 0; row < table.getRowCount(); row++) {
			for (int col = 0; col < table.getColumnCount(); col++) {
				currentCell = table.getMatrix().get(row, col);
				cellCopies.setElement(row, col, currentCell);
			}
		}

		/*
		 * Lets copy the row and column references
		 */
		savedRowRefs = new ArrayList<Object>();
		for (TableLine h : table.getRowLines()) {
			savedRowRefs.add(h.getReferenced());
		}
		savedColumnRefs = new ArrayList<Object>();
		for (TableLine h : table.getColumnLines()) {
			savedColumnRefs.add(h.getReferenced());
		}
		
		List<ModelElement> elementsInTable = new ArrayList<>();
		
		// Each wrapper is kept once, so undo adds it back to the model only once.
		for (CanvasComponentModel gc : getCells()) {
			elementsInTable.add((ModelElement) gc);
			if (gc instanceof GridCell && !visitedGroups.contains((GridCell)gc))
				visitedGroups.add((GridCell)gc);
		}
		
		// Children, ranges and texts are recorded before anything is removed, so undo can restore
		// them.
		for (ModelElement item : elementsInTable) {
			recordChildren(item);
		}
		
		/*
		 * Remove all gridcells from the model quickly
		 */
		for (ModelElement me : elementsInTable) {
			if (me instanceof GridCell)
				ModelUtils.removeFromModel((GridCell) me);

			// Each link command is kept so doUndo can undo it.
			ParentLinkCommand op = new ParentLinkCommand(me);
			op.doExecute();
			childOperations.add(op);
		}
		
		// True when the cells reach from the top row to the bottom row. This branch then removes
		// the column at the first index from getRowIndexes, which holds column indexes.
		if (isRemovingRow()) {
			/*
			 * Check ids and mark as to change
			 */
			List<Integer> rowsToRemove = getRowIndexes();
			//Just get the first cell of the range
			CanvasComponentModel firstCell = table.getCell(0, rowsToRemove.get(0));
			
			/*
			 * Remove it from table cell list
			 */
			table.mergeCells((TextCell) firstCell, (List) getCells());
			
			// The removal can change the id of the first cell. The binding lets the view pick up
			// the new id.
			if (firstCell instanceof TextCell && ((TextCell) firstCell).isIdChanged()) {
				addUndoEntry(new Binding((TextCell) firstCell, "_changeID"));
			}
			
			// With a single column, removing it would empty the table, so the whole table goes.
			// tableRemoved tells undo to put it back.
			if (table.getColumnCount() == 1) {
				/*
				 * We remove the table itself, because we removed all the cells
				 */
				removeFromTable();
				tableRemoved = true;
			} else {
				/*
				 * Remove the column at that index
				 */
				table.removeColumnAt(rowsToRemove.get(0));
			}
		} else {
			List<Integer> columnsToRemove = getColumnIndexes();
			//Just get the first cell of the range
			CanvasComponentModel firstCell = table.getCell(columnsToRemove.get(0), 0);
			
			/*
			 * Remove it from table cell list
			 */
			table.mergeCells((TextCell) firstCell, (List) getCells());
			
			if (firstCell instanceof TextCell && ((TextCell) firstCell).isIdChanged()) {
				addUndoEntry(new Binding((TextCell) firstCell, "_changeID"));
			}
			
			if (table.getRowCount() == 1) {
				/*
				 * We remove the table itself, because we removed all the cells
				 */
				removeFromTable();
				tableRemoved = true;
			} else {
				/*
				 * Remove the row at that index
				 */
				table.removeRowAt(columnsToRemove.get(0));
			}
		}		
		
		// Also removes a table that ends up with no rows or columns.
		if (table.getColumnCount() == 0 || table.getRowCount() == 0) {
			removeFromTable();
		}

		addUndoEntry(new Binding(table, "_rebuild_table"));
		addUndoEntry(new Binding(table, "_children"));
		addUndoEntry(new Binding(table, "remove child"));

		return TaskStatus.OK;
	}

	/**
	 * True only if some cell touches row 0 and some cell ends at the last row. Spans count toward
	 * reaching the last row.
	 */
	private boolean isRemovingRow() {
		boolean containsAtBottom = false;
		boolean containsAtTop = false;
		for (CanvasComponentModel gc : getCells()) {
			if (((TextCell) gc).getRow() == 0)
				containsAtTop = true;
			if (((TextCell) gc).getRow() + ((TextCell) gc).getRowSpan() == ((TextCell) gc).getParent().getRowCount())
				containsAtBottom = true;
		}
		if (containsAtTop && containsAtBottom)
			return true;
		else 
			return false;
	}

	/**
	 * For grid cells, records each child's wrapper and position. For text cells, records copies of
	 * the ranges and the text.
	 */
	private void recordChildren(Object item) {
		if (item instanceof GridCell) {
			for (int i = 0; i < ((GridCell) item).getSiteComponent().getChildren().size(); i++) {
				ActionComponent action = (ActionComponent) ((GridCell) item).getSiteComponent().getChildren().get(i);
				parentsByChild.put(action, ((GridCell) item).getSiteComponent());

				if (action instanceof ModelElement) {
					childStyles.put(action, ((CanvasComponentModel) action).getPosition());
				}
			}
		} else if (item instanceof TextCell) {
			/*
			 * Store the cell ranges and texts
			 */
			TextCell tc = ((TextCell) item);
			List<TextRange> rangesList = new ArrayList<TextRange>();

			for (TextRange range : tc.getRanges()) {
				rangesList.add(range.copyWithOwner(tc));
			}

			rangesByCell.put((TextCell) item, rangesList);
			idsByCell.put((TextCell) item, ((TextCell) item).getText());
		}
	}

	/**
	 * Get a sorted list of the distinct column indexes of the cells.
	 * @return the indexes
	 */
	private List<Integer> getRowIndexes() {
		List<CanvasComponentModel> cells = getCells();
		List<Integer> indexes = new ArrayList<Integer>();
		
		for (CanvasComponentModel cell : cells) {
			int rowIndex = ((TextCell) cell).getColumn();
			if (!indexes.contains(rowIndex))
				indexes.add(rowIndex);
		}
		Collections.sort(indexes);
		return indexes;
	}

	/**
	 * Distinct row indexes of the cells, sorted ascending; the other branch uses them as column
	 * indexes.
	 */
	private List<Integer> getColumnIndexes() {
		List<CanvasComponentModel> cells = getCells();
		List<Integer> indexes = new ArrayList<Integer>();
		
		for (CanvasComponentModel cell : cells) {
			int colIndex = ((TextCell) cell).getRow();
			if (!indexes.contains(colIndex))
				indexes.add(colIndex);
		}
		Collections.sort(indexes);
		return indexes;
	}

	private List<CanvasComponentModel> getCells() {
		List<CanvasComponentModel> cells = new ArrayList<CanvasComponentModel>();
		for (Object object : targets) {
			if (object instanceof ActionWrapper) {
				cells.add(((ActionWrapper)object).getCell());
			} else {
				cells.add((CanvasComponentModel) object);
			}
		}
		return cells;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		
		// The table must be back in its parent before its matrix and headers are rebuilt.
		if (tableRemoved)
			reinsertIntoTable();
		
		/*
		 * Clear the rows and columns of the cell matrix
		 */
		table.getMatrix().removeRows(table.getMatrix().rows);
		table.getMatrix().removeColumns(table.getMatrix().columns);
		
		/*
		 * Clear the row and column headers
		 */
		table.getRowLines().clear();
		table.getColumnLines().clear();
		
		// The matrix is emptied and regrown to the saved size, then every slot gets its original
		// cell instance back.
		for (int i = 0; i < savedTable.getMatrix().rows; i++) {
			table.getMatrix().addRow();
		}
		
		for (int i = 0; i < savedTable.getMatrix().columns; i++) {
			table.getMatrix().addColumn();
		}

		for (int row = 0; row < table.getRowCount(); row++) {
			for (int col = 0; col < table.getColumnCount(); col++) {
				CanvasComponentModel cell = cellCopies.get(row, col);
				CanvasComponentModel savedTableCell = savedTable.getMatrix().get(row, col);
				
				((TextCell) cell).setRow(((TextCell) savedTableCell).getRow());
				((TextCell) cell).setColumn(((TextCell) savedTableCell).getColumn());
				((TextCell) cell).setRowSpan(((TextCell) savedTableCell).getRowSpan());
				((TextCell) cell).setColSpan(((TextCell) savedTableCell).getColSpan());
				cell.setPosition(savedTableCell.getPosition());
				((TextCell) cell).setProperties(savedTableCell.getProperties());
				table.getMatrix().setElement(row, col, (TextCell) cell);
			}
		}
		
		/*
		 * We restore the row and column references
		 */
		for (int i = 0; i < savedColumnRefs.size(); i++) {
			table.getColumnLines().add((TableLine) savedColumnRefs.get(i));
		}
		for (int i = 0; i < savedRowRefs.size(); i++) {
			table.getRowLines().add((TableLine) savedRowRefs.get(i));
		}
		
		for (ParentLinkCommand command : childOperations) {
			command.doUndo();
		}
		
		/*
		 * We add the removed grid cell wrappers back to the model
		 */
		for (ActionWrapper group : visitedGroups) {
			ModelUtils.addToModel(group);
		}		
		
		/*
		 * This re-attaches all these children to the existing parent actions.
		 */
		for (ActionComponent element : parentsByChild.keySet()) {
			// Each recorded child leaves its current owner and goes back to the wrapper it had
			// before removal. The bindings refresh both owners on redo.
			element.getActionType().removeChild(element);
			addRedoEntry(new Binding(element.getActionType(), "remove child"));

			element.setParent(parentsByChild.get(element));
			element.getActionType().addChild(element);
			addRedoEntry(new Binding(element.getActionType(), "add child"));
		}
		
		for (ActionComponent element : rangesByCell.keySet()) {
			((TextCell) element).setRanges(rangesByCell.get(element));
		}

		for (ActionComponent element : idsByCell.keySet()) {
			
			((TextCell) element).setText(idsByCell.get(element));

			// Restoring the text can change a cell's id, so updateId runs and the view gets a
			// refresh.
			if (((TextCell) element).isIdChanged()) {
				((TextCell) element).updateId();
				addRedoEntry(new Binding((TextCell) element, "_changeID"));
			}
		}

		/*
		 * This is necessary to restore the table references and connections
		 */
		table.updateLayout();

		// The removal changed the live sizes, so they are taken from the saved copy.
		table.setSize(savedTable.getSize().copy());

		addRedoEntry(new Binding(table, "_children"));
		addRedoEntry(new Binding(table, CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));

		return TaskStatus.OK;
	}

	private void removeFromTable() throws ExecutionException {
		//remove it from the main Model
		
		table.getActionType().removeChild(table);
		removeElement((ModelElement) table);
		
		addUndoEntry(new Binding(table.getActionType(), "remove child"));
	}
	
	private void reinsertIntoTable() throws ExecutionException {
		//add it back to the main Model
		table.getActionType().addChild(table);
		addElement(table);
		
		addRedoEntry(new Binding(table.getActionType(), "add child"));
	}
	
	@Override
	public List<ModelElement> getSourceModels() {
		return new ArrayList<ModelElement>();
	}

	@Override
	public List<ModelElement> getTargetModels() {
		List<ModelElement> models = new ArrayList<ModelElement>();
		models.addAll(targets);
		return models;
	}

	@Override
	public ModelElement getFirstSourceModel() {
		return (table != null) ? table.getActionType() : null;
	}
	
	@Override
	protected void buildPostProcessors() {
		super.buildPostProcessors();
		postProcessors.add(new RecalculateItemPercentageSizePostprocess(
				table));
	}

	public boolean canRedo() {
		return true;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		// Redo runs doExecute again, which takes a fresh copy of the table as it is now.
		doExecute();
		return TaskStatus.OK;
	}

	@Override
	public String getDisplayName() {
		return null;
	}
}
