package com.synezo.evc.model.actions;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.IFormItem;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.IMutableSelectedValueItem;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.businessLogic.MutableSelectedValue;
import com.synezo.evc.model.businessLogic.MutableValue;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Specific instance of the RowCell element.
 */
public class RowCellInstance extends ItemContainer {

    /**
     * The rowCell model of this instance.
     */
    private RowCell modelCell;
    /**
     * The rowInstance parent of this rowCellInstance.
     */
    private RowInstance rowInstance;

    /**
     * Constructor of RowCellInstance with parameters.
     *
     * @param row
     * The RowInstance parent of this RowCellInstance
     * @param cell
     * The RowCell model of this RowCellInstance.
     */
    public RowCellInstance(RowInstance row, RowCell cell) {
        // The new cell adds itself to the row's cell list and to the model cell's instance list
        // before anything else. Its position and list index are read from the row's list, so it
        // must be there first.
        uuid = getNewUUID();
        modelCell = cell;
        rowInstance = row;
        rowInstance.addCelltoList(this);
        cell.addCellToList(this);
        setEventFirer(true);
        ItemGroup lastItemGroup = cell.getItemGroup();
        // The model cell's item group is cloned with this instance as its parent. Its layout type
        // is then copied over from the model group.
        ItemGroup newItemGroup = lastItemGroup.getClone(this);
        setItemGroup(newItemGroup);
        newItemGroup.setLayoutType(lastItemGroup.getLayoutType());
        setSize(cell.getSize());
        newItemGroup.freeId();
    }

    /**
     * Returns the RowCellInstance localeKey.
     *
     * @return
     * The RowCellInstance localeKey.
     */
    @Override
    public String getLocaleKey() {
        // A cell instance has no locale key.
        return null;
    }

    /**
     * Returns the parent row of this cell instance.
     *
     * @return
     * The parent row of this cell instance.
     */
    public RowInstance getRowInstance() {
        return rowInstance;
    }

    /**
     * Returns the rowCell associated to this RowCellInstance.
     *
     * @return
     * The RowCell associated to this RowCellInstance.
     */
    public RowCell getRowCell() {
        return modelCell;
    }

    /**
     * Return the rowCell ItemGroup.
     *
     * @return
     * The rowCell ItemGroup.
     */
    @Override
    public AbstractItemGroup getParentItemGroup() {
        // This is null once removeAllInstances() has cleared modelCell.
        if (modelCell != null) {
            return modelCell.getParentItemGroup();
        } else {
            return null;
        }
    }

    /**
     * Returns the position of this rowCellInstance.
     *
     * @see IModelElement#getPosition()
     */
    @Override public EVCPoint getPosition() {
        // x is the sum of the widths of the cells that come before this one in the row's list, and
        // y is always 0. For example, with widths 40 and 60 before it, x = 100. If this cell is
        // not in the list, x is the total width of all cells.
        EVCPoint rowCellPos = super.getPosition();

        // Reset component position always from the left corner of row
        rowCellPos.x = 0;
        rowCellPos.y = 0;
        for (RowCellInstance currentRowCell : getRowInstance().getCellList()) {
            if (currentRowCell.equals(this)) {
                break;
            }
            rowCellPos.x += currentRowCell.getSize().width;
        }
        return rowCellPos;
    }

    /**
     * Returns the position for this rowCellInstance in the rowList array. Used
     * for sort instances.
     *
     * @return
     * The position for this rowCellInstance in the rowList array.
     */
    public int getRowCellInstancePosition() {
        // Returns -1 if the cell is not in the row's list. Requires rowInstance, which
        // removeAllInstances() clears.
        return rowInstance.getCellList().indexOf(this);
    }

    /**
     * Removes events references and deletes all items created this instance.
     */
    public void removeAllInstances() {
        EventsUtils.removeEventsReferences(this);
        List<GraphicalLook> iitemList = Utils.getSimulationGraphicalLookList(this, false);

        for (GraphicalLook currentItem : iitemList) {
            if (!currentItem.getTargetEventActions().isEmpty()) {
                // Remove events that has reference an item to remove
                List<EventAction> eventActionsList = currentItem.getTargetEventActions();

                // Runs from the end so the indexes stay valid if destroy() takes the action out of
                // this same list.
                for (int i = eventActionsList.size() - 1; i >= 0; i--) {
                    EventAction eventAction = (EventAction) eventActionsList.get(i);

                    eventAction.destroy();
                }
            }
            if (currentItem instanceof IMutableValueItem) {
                MutableValue mv = ((IMutableValueItem) currentItem).getMutableValue();
                // The expression items are copied first so that mev.remove() can change the source
                // list without breaking this loop.
                List<MutableExpressionValue> listMEV = new ArrayList<MutableExpressionValue>();

                listMEV.addAll(mv.getListExpressionItems());
                for (MutableExpressionValue mev : listMEV) {
                    mev.remove();
                }
            }
            // mutablesSelected of items
            if (currentItem instanceof IMutableSelectedValueItem) {
                MutableSelectedValue msv = ((IMutableSelectedValueItem) currentItem).getMutableSelectedValue();
                List<MutableExpressionValue> listMEV = new ArrayList<MutableExpressionValue>();

                listMEV.addAll(msv.getListExpressionItems());
                for (MutableExpressionValue mev : listMEV) {
                    mev.remove();
                }
            }
            if (currentItem instanceof GridView) {
                GridView listado = (GridView) currentItem;

                listado.removeReferences();
                listado.remove();
            }

            if (currentItem instanceof PaginationItems) {
                PaginationItems items = (PaginationItems) currentItem;
                items.removeReferences();
            }
            if (currentItem instanceof IFormItem) {
                IFormItem formItem = (IFormItem) currentItem;
                formItem.removeReferences();
            }
            if (currentItem instanceof CustomComponentItem) {
                CustomComponentItem cci = (CustomComponentItem) currentItem;
                cci.removeReferences();
            }
            if (currentItem.getEventFirer() != null && currentItem.getEventFirer().hasEventCases()) {
                currentItem.getEventFirer().destroyEvents();
            }
            // The item itself is removed last, after its events, expressions and references have
            // been cleared.
            if (currentItem instanceof IItem) {
                ((IItem) currentItem).remove(false);
            }
        }
        // After this, getPosition() and getRowCellInstancePosition() can no longer be used, and
        // getParentItemGroup() returns null.
        modelCell = null;
        rowInstance = null;
    }

    /**
     * @see IModelComponent#getModelComponentType()
     */
    @Override public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.ROWCELLINSTANCE;
    }

    /**
     * Return the base id of an Row cell Instance.
     *
     * @return
     * The id base of an RowCellInstance.
     */
    @Override
    public String getBaseId() {
        return "Row_cell_instance";
    }
}
