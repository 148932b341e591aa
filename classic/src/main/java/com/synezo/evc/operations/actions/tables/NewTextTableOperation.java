/*
 * Inserts a new three-by-three text table into an item group as an undoable operation. The
 * constructor picks the target group: an ItemContainer hands over its group, and any other model
 * is used as the group itself. doOperation builds and styles the table and fills its cells with
 * sample text. In ordered layouts it also notes the item to insert after, then hands off to redo
 * for the actual insertion. redo and undo add and remove the table through its container parent
 * and record a property change so views refresh.
 */
package com.synezo.evc.operations.actions.tables;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextTable;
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
import com.synezo.evc.model.actions.ComponentContainer;

public class NewTextTableOperation extends ViewerParametersOperation {
    /**
     * Created in doOperation; redo, undo and getSelectionModels dereference it, so doOperation
     * must run before any of them.
     */
    private TextTable table;
    /**
     * Resolved once in the constructor; setModel does not update it, and it is also the focus
     * target after undo.
     */
    private AbstractItemGroup itemGroup;
    /**
     * Insertion anchor for non-free layouts; stays null in free layout or when parameter 0 is not
     * an IItem.
     */
    private IItem previousItem;

    public NewTextTableOperation(AbstractModel model) {
        super(model);
        // Any model that is not an ItemContainer must itself be an AbstractItemGroup, or the cast
        // throws ClassCastException.
        if (model instanceof ItemContainer) {
            itemGroup = ((ItemContainer) model).getItemGroup();
        } else {
            itemGroup = (AbstractItemGroup)model;
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setModel(AbstractModel model) {
        // Only the inherited model field changes; the table's target group stays the one resolved
        // in the constructor.
        this.model = model;
    }

    /**
     * {@inheritDoc}
     */
    public int doOperation(List<OperationParameter> params) {
        // The group is cast to ComponentContainer here, so the resolved group must also be one.
        table = new TextTable((ComponentContainer) itemGroup, 3, 3);
        table.setLookNFeel(table.getLnFTemplateFor().getClone());
        // Parameter 1 must hold an EVCPoint, and parameter 0 is read below, so the list needs at
        // least two entries.
        table.setPosition((EVCPoint) params.get(1).getValue());
        // An optional third parameter resizes the cells; any value that is not an EVCDimension is
        // ignored.
        if (params.size() == 3) {
            if (params.get(2).getValue() instanceof EVCDimension) {
                table.updateCellsSize((EVCDimension) params.get(2).getValue());
            }
        }
        for (TextCell cell : (List<TextCell>) (List) table.getCellList()) {
            cell.setText("sample text");
            cell.setLookNFeel(cell.getLnFTemplateFor().getClone());
            // Each cell takes a third of the table's height and width using integer division, read
            // after any resize above; a 100 by 200 table gives 33 by 66 cells.
            cell.getLookNFeel().getDimensionStyle().setHeight(table.getLookNFeel().getDimensionStyle().getHeight()/3);
            cell.getLookNFeel().getDimensionStyle().setWidth(table.getLookNFeel().getDimensionStyle().getWidth()/3);
            // Auto-fit is turned off so the computed size is kept rather than recalculated from
            // the sample text.
            cell.getLookNFeel().getDimensionStyle().setAutoFit(false);
            cell.createDefaultRange();
        }
        // Free layouts position by coordinates only, so an anchor item is recorded only for
        // ordered layouts.
        if (!itemGroup.getLayoutType().equals(LayoutType.FREE)) {
            if (params.get(0).getValue() instanceof IItem) {
                previousItem = (IItem)params.get(0).getValue();
            }
        }
        // First execution and re-execution share redo, so the insertion logic exists in one place.
        return redo();
    }

    /**
     * {@inheritDoc}
     */
    public int undo() {
        detachModels();
        // The container is read from the table itself, matching the container redo inserted into.
        IItemContainer iItemContainer = table.getContainerParent();
        iItemContainer.removeIItem(table);
        // The record tells listeners that the container lost a child.
        addUndoProperty(new PropertyChangeRecord(iItemContainer, "remove child"));
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public List<OperationParameter> getParametersToShow() {
        Vector<OperationParameter> params = new Vector<OperationParameter>();
        // previousItem is the only parameter offered, and doOperation reads it from index 0.
        addParameter(params, "previousItem", IItem.class, "", "", false);
        return params;
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return ("newTable");
    }

    /**
     * return the type of the operation.
     *
     * @return the type of the operation
     */
    public int getType() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public boolean canRedo() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public int redo() {
        // The layout is checked on the container's current group at redo time, not on the group
        // captured in the constructor.
        if (!table.getContainerParent().itemGroup().getLayoutType().equals(LayoutType.FREE)) {
            table.getContainerParent().addIItem(table, previousItem);
        } else {
            table.getContainerParent().addIItem(table);
        }
        addRedoProperty(new PropertyChangeRecord(table.getContainerParent(), "add child"));
        // Created models are reattached after insertion. undo detaches them before removing the
        // table.
        reattachModels();
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> selection = new ArrayList<AbstractModel>();
        selection.add(table);
        return selection;
    }

    /**
     * {@inheritDoc}
     */
    public AbstractModel getFocusModelUndo() {
        // After undo the table is gone, so focus returns to the group that held it.
        return itemGroup;
    }
}
