/*
 * Creates a new 2x2 table in an item group and inserts it, with undo and redo. doOperation builds
 * and sizes the table and remembers the item to insert it relative to. It then hands the insertion
 * to redo, so the first run and later redos share one path. undo detaches the models and removes
 * the table from its container.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class NewTableOperation extends ViewerParametersOperation {

    private Table newTable;
    private AbstractItemGroup itemGroup;
    /**
     * Set only when the group's layout is not FREE and parameter 0 is an IItem; otherwise it stays
     * null and is passed as null when redo inserts into a non-FREE container.
     */
    private IItem previousItem;

    public NewTableOperation(AbstractModel _model) {
        super(_model);
        // An ItemContainer model is resolved to its item group; any other model must itself be an
        // AbstractItemGroup, or the cast throws.
        if (_model instanceof ItemContainer) {
            itemGroup = ((ItemContainer) _model).getItemGroup();
        } else {
            itemGroup = (AbstractItemGroup) _model;
        }
    }

    /**
     * Only the model is replaced; itemGroup keeps the group chosen in the constructor, and
     * doOperation still builds the table on that group.
     */
    @Override
    public void setModel(AbstractModel _model) {
        model=_model;
    }

    public int doOperation(List<OperationParameter> _params) {
        newTable = new Table(itemGroup, 2, 2);
        newTable.setLookNFeel(newTable.getLnFTemplateFor().getClone());

        // Parameter 1 must hold the EVCPoint position. Parameter 2 is optional and is used only
        // when exactly three parameters are given and it is an EVCDimension.
        EVCPoint position = (EVCPoint)_params.get(1).getValue();
        newTable.setPosition(position);

        if (_params.size() == 3 && _params.get(2).getValue() instanceof EVCDimension) {
            newTable.updateCellsSize((EVCDimension)_params.get(2).getValue());
        }

        // Each cell gets its own copy of its template look and half the table's size, matching the
        // 2x2 grid: a 200x100 table gives 100x50 cells.
        for(Cell nCell : (List<Cell>) (List) newTable.getCellList()) {
            nCell.setLookNFeel(nCell.getLnFTemplateFor().getClone());
            nCell.getLookNFeel().getDimensionStyle().setHeight(newTable.getLookNFeel().getDimensionStyle().getHeight() / 2);
            nCell.getLookNFeel().getDimensionStyle().setWidth(newTable.getLookNFeel().getDimensionStyle().getWidth() / 2);
        }

        if (!itemGroup.getLayoutType().equals(LayoutType.FREE)) {
            if (_params.get(0).getValue() instanceof IItem) {
                previousItem = (IItem)_params.get(0).getValue();
            }
        }

        // The insertion itself happens in redo.
        return redo();
    }

    public int undo() {
        detachModels();
        IItemContainer parent = newTable.getContainerParent();
        parent.removeIItem(newTable);
        addUndoProperty(new PropertyChangeRecord(parent,"remove child"));
        return 0;
    }

    public List<OperationParameter> getParametersToShow() {
        Vector parameters = new Vector();
        addParameter(parameters, "previousItem", IItem.class, "","", false);
        return parameters;
    }


    public String getName() {
        return "newTable";
    }

    public int getType() {
        return 0;
    }

    public boolean canRedo() {
        return true;
    }

    public int redo() {
        // The layout is read from the table's container parent here. In a non-FREE layout, the
        // table is placed relative to previousItem.
        if (!newTable.getContainerParent().itemGroup().getLayoutType().equals(LayoutType.FREE)) {
            newTable.getContainerParent().addIItem(newTable, previousItem);
        } else {
            newTable.getContainerParent().addIItem(newTable);
        }
        addRedoProperty(new PropertyChangeRecord(newTable.getContainerParent(),"add child"));
        reattachModels();
        return 0;
    }

    public List<AbstractModel> getSelectionModels() {
        List toRet = new ArrayList();        
        toRet.add(newTable);
        return toRet;
    }

    /**
     * Undo moves focus back to the group the table was created in.
     */
    @SuppressWarnings("unchecked")
    public AbstractModel getFocusModelUndo() {
        return itemGroup;
    }
}
