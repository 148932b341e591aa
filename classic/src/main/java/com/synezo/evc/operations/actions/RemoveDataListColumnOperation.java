/*
 * Removes one column from a two-row data list (a header row and a data row), given a cell from
 * either row, and puts the column back on undo. doOperation records the table and the cell's
 * column index, then hands over to redo. redo takes the cell at that index out of both rows and
 * removes their look. It then shrinks both rows and the table by the cell's width, and removes the
 * whole data list from its parent group when the data row is left empty. undo reinserts the two
 * saved cells at the same index, restoring the data list first if it had been removed, and widens
 * everything back. dataList and columnIndex are set only in doOperation, so redo and undo need it
 * to have run first.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.common.RemoveOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Type:</b> RemoveDataListColumnOperation <br>
 */
public class RemoveDataListColumnOperation extends RemoveOperation
{

  /**
   * The model the operation was built on; its width is the amount by which rows and table shrink
   * and grow, so the whole column is treated as being this cell's width.
   */
  private RowCell cell;

  private DataListComponent dataList;

  /**
   * After each redo this holds exactly two cells: the header cell at index 0 and the data cell at
   * index 1. undo reads those two positions.
   */
  private List<RowCell> removedCells = new ArrayList<RowCell>();

  /**
   * Position of the cell within its own row; the matching cell in the other row is fetched at this
   * same index.
   */
  private int columnIndex;

  public RemoveDataListColumnOperation(AbstractModel model)
  {
    super(model);

    // A model that is not a RowCell fails this cast with a ClassCastException.
    cell = (RowCell) model;
  }

  @Override
  public int doOperation(List<OperationParameter> parameters)
  {
    dataList = cell.getRow().getTable();
    columnIndex = cell.getRow().getCellList().indexOf(cell);

    // indexOf gives -1 when the cell is no longer in its row; the operation then returns 2 without
    // touching the model, and removedCells stays empty.
    if (columnIndex < 0)
    {
      return 2;
    }

    return redo();
  }

  @Override
  public int undo()
  {
    // An empty data row means the last redo removed the whole data list, so it is brought back
    // before its cells are reinserted.
    if (dataList.getDataRow().getCellList().isEmpty())
    {
      restoreDataList();
    }

    dataList.getHeaderRow().insertCell(columnIndex, removedCells.get(0));
    dataList.getDataRow().insertCell(columnIndex, removedCells.get(1));

    restoreLook(removedCells.get(0));
    restoreLook(removedCells.get(1));

    // Inner row width is the table width minus the visible left and right border widths. For
    // example, a 300-wide table with 2-wide borders gives 296; with a 50-wide cell, undo sets the
    // rows to 346 and the table to 350.
    int rowWidth =
        (int) (dataList.getSize().width - dataList.getLookNFeel().getBorderStyle().getSeenLeftWidth()
            - dataList.getLookNFeel().getBorderStyle().getSeenRightWidth());

    dataList.getHeaderRow().setSizeRaw(rowWidth + cell.getSize().width,
        dataList.getHeaderRow().getSize().height);

    dataList.getDataRow().setSizeRaw(rowWidth + cell.getSize().width,
        dataList.getDataRow().getSize().height);

    dataList.setSize((int) (dataList.getSize().width + cell.getSize().width),
        (int) dataList.getSize().height);

    addUndoProperty(new PropertyChangeRecord(dataList,
        "p_data_list_columns_change"));

    return 0;
  }

  @Override
  public boolean canRedo()
  {
    return true;
  }

  @Override
  public int redo()
  {
    // Emptied so that this redo again adds exactly two cells in header, data order.
    removedCells.clear();

    // Picks the branch by the row the cell sits in; the cell in the other row is looked up at
    // columnIndex. In both branches the header cell is added first.
    if (cell.getRow().equals(dataList.getHeaderRow()))
    {
      removedCells.add(cell);
      cell.getRow().removeCell(cell);
      removeLook(cell);

      RowCell dataCell = (RowCell) dataList.getDataRow().getCellList().get(columnIndex);
      removedCells.add(dataCell);
      dataList.getDataRow().removeCell(dataCell);
      removeLook(dataCell);
    }
    else
    {
      RowCell headerCell = (RowCell) dataList.getHeaderRow().getCellList().get(columnIndex);
      removedCells.add(headerCell);
      dataList.getHeaderRow().removeCell(headerCell);
      removeLook(headerCell);

      removedCells.add(cell);
      cell.getRow().removeCell(cell);
      removeLook(cell);
    }

    // the last column is gone, so the whole data list is removed
    if (dataList.getDataRow().getCellList().isEmpty())
    {
      // Once the list is removed, a "_layout" record is also raised on the parent group; the row
      // and table sizes below are still adjusted afterwards.
      removeDataList();
      addRedoProperty(new PropertyChangeRecord(dataList.getParentItemGroup(),
          "_layout"));
    }

    int rowWidth =
        (int) (dataList.getSize().width - dataList.getLookNFeel().getBorderStyle().getSeenLeftWidth()
            - dataList.getLookNFeel().getBorderStyle().getSeenRightWidth());

    dataList.getHeaderRow().setSizeRaw(rowWidth - cell.getSize().width,
        dataList.getHeaderRow().getSize().height);

    dataList.getDataRow().setSizeRaw(rowWidth - cell.getSize().width,
        dataList.getDataRow().getSize().height);

    dataList.setSize((int) (dataList.getSize().width - cell.getSize().width),
        (int) dataList.getSize().height);

    addRedoProperty(new PropertyChangeRecord(dataList,
        "p_data_list_columns_change"));

    return 0;
  }

  private void removeDataList()
  {
    removeLook(dataList);
    addRedoProperty(new PropertyChangeRecord(dataList.getParentItemGroup(),
        "remove child"));
  }

  private void restoreDataList()
  {
    restoreLook(dataList);
    addUndoProperty(new PropertyChangeRecord(dataList.getParentItemGroup(),
        "add child"));
  }

  @Override
  public String getName()
  {
    return "remove";
  }

  @Override
  public int getType()
  {
    return 1;
  }

  @Override
  public List<AbstractModel> getSelectionModels()
  {
    return new ArrayList<AbstractModel>();
  }

  @Override
  public List<AbstractModel> getSelectionModelsUndo()
  {
    List<AbstractModel> models = new ArrayList<AbstractModel>();

    // After undo the selection is the two restored cells.
    models.addAll(removedCells);

    return models;
  }

  @Override
  public AbstractModel getFocusModelRedo()
  {
    // Focus after redo is the table that the cell's current row belongs to.
    return (cell != null) ? cell.getRow().getTable() : null;
  }

}
