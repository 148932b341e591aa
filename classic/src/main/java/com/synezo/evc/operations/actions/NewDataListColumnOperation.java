/*
 * Adds one column to a data list as an undoable operation. It appends a header cell and a data
 * cell, each styled like the second-to-last cell of its row, then widens both rows and the list by
 * the new header cell's width. The two cells are created once in doOperation and kept in cells.
 * undo and redo remove and re-add those same objects, freeing and restoring their ids, so
 * doOperation must run before either.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class NewDataListColumnOperation extends Operation {
    private DataList dataList;
    /**
     * Holds the header cell at index 0 and the data cell at index 1; it is filled only by
     * doOperation and read by undo, redo and getSelectionModels.
     */
    private List<RowCell> cells = new ArrayList<RowCell>();
    private ResourceBundle bundle;

    public NewDataListColumnOperation(AbstractModel model) {
        super(model);

        bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

        dataList = (DataList) model;
    }

    public List getParametersToShow() {
            return new ArrayList();
    }

    /**
     * Returns 2 when the width limit would be exceeded and 0 once the column is added; this
     * operation uses no parameters.
     */
    public int doOperation(List<OperationParameter> param) {
        // cancel if the new column would make the list too wide
        if (dataList.getLookNFeel().getDimensionStyle().getWidth() + ((RowCell) dataList.getHeaderRow().getCellList().get(dataList.getHeaderRow().getCellList().size()-1)).getLookNFeel().getDimensionStyle().getWidth() > 9999)
            return 2;

        RowCell rowHeaderCell = new RowCell(dataList.getHeaderRow());
        // The new cell copies the look and feel of the second-to-last header cell, so the header
        // row needs at least two cells or the index becomes negative.
        rowHeaderCell.setLookNFeel(((RowCell) dataList.getHeaderRow().getCellList().get(dataList.getHeaderRow().getCellList().size()-2)).getLookNFeel().getClone());
        rowHeaderCell.overrideDimensionStyle();

        RowCell rowCell = new RowCell(dataList.getDataRow());
        // The data row is read the same way and needs at least two cells too.
        rowCell.setLookNFeel(((RowCell) dataList.getDataRow().getCellList().get(dataList.getDataRow().getCellList().size()-2)).getLookNFeel().getClone());
        rowCell.overrideDimensionStyle();

        cells.add(rowHeaderCell);
        cells.add(rowCell);

        // All three widths start from the list width before it changes, so setDataListSize must
        // come last. Example: list 400 and header cell 100 give a header row of 500, then a list
        // of 500. The data row adds the header cell's width too, as undo and redo take it off and on.
        dataList.getHeaderRow().setSizeRaw(dataList.getSize().width + rowHeaderCell.getSize().width, dataList.getHeaderRow().getSize().height);
        dataList.getDataRow().setSizeRaw(dataList.getSize().width + rowHeaderCell.getSize().width, dataList.getDataRow().getSize().height);
        dataList.setDataListSize(dataList.getLookNFeel().getSize().width + rowHeaderCell.getLookNFeel().getSize().width, dataList.getLookNFeel().getSize().height);

        addRedoProperty(new PropertyChangeRecord(dataList, "_layout"));
        addRedoProperty(new PropertyChangeRecord(dataList, "_children"));

        return 0;

    }

    public int undo() {
        // Ids are freed before the cells leave their rows, and redo restores them only after the
        // cells are added back.
        cells.get(0).freeId();
        cells.get(1).freeId();
        dataList.getHeaderRow().removeCell(cells.get(0));
        dataList.getDataRow().removeCell(cells.get(1));

        // Undo subtracts the header cell's width from the current list width for both rows and the
        // list; for example, a list of 500 and a header cell of 100 give rows of 400 and a list of
        // 400.
        dataList.getHeaderRow().setSizeRaw(dataList.getSize().width - cells.get(0).getSize().width, dataList.getHeaderRow().getSize().height);
        dataList.getDataRow().setSizeRaw(dataList.getSize().width - cells.get(0).getSize().width, dataList.getDataRow().getSize().height);
        dataList.setDataListSize(dataList.getLookNFeel().getSize().width - cells.get(0).getLookNFeel().getSize().width, dataList.getLookNFeel().getSize().height);

        addUndoProperty(new PropertyChangeRecord(dataList, "_layout"));
        addUndoProperty(new PropertyChangeRecord(dataList, "_children"));
        return 0;
    }

    public boolean canRedo() {
        return true;
    }

    public int redo() {
        // The same cell objects created by doOperation are added back, so their settings carry
        // through undo and redo.
        dataList.getHeaderRow().addCell(cells.get(0));
        dataList.getDataRow().addCell(cells.get(1));


        dataList.getHeaderRow().setSizeRaw(dataList.getSize().width + cells.get(0).getSize().width, dataList.getHeaderRow().getSize().height);
        dataList.getDataRow().setSizeRaw(dataList.getSize().width + cells.get(0).getSize().width, dataList.getDataRow().getSize().height);
        dataList.setDataListSize(dataList.getLookNFeel().getSize().width + cells.get(0).getLookNFeel().getSize().width, dataList.getLookNFeel().getSize().height);

        cells.get(0).restoreId();
        cells.get(1).restoreId();

        return 0;
    }

    public String getName() {
        return "newListColumn";
    }

    public String getDescription() {
        return bundle.getString("newListingColumnDescription");
    }


    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> l = new ArrayList<AbstractModel>();
        // Selects both new cells, header cell first.
        l.addAll(cells);

        return l;
    }

    public List<AbstractModel> getSelectionModelsUndo() {
        List<AbstractModel> l = new ArrayList<AbstractModel>();
        // After undo, the whole list is selected because its new cells are no longer attached.
        l.add(dataList);
        return l;
    }
}
