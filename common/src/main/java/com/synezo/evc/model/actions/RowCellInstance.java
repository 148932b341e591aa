/*
 * RowCellInstance is one row's copy of a RowCell inside a RowInstance. The constructor registers
 * it with both the row and the template cell, copies the cell's ItemGroup and layout type, and
 * takes the cell's position. getPosition then recomputes x from the widths of the cells before it
 * in the row. dispose detaches events, expression values, data links and attributes from every
 * component under the instance and finally clears both links. After that, getPosition and
 * getCellIndex throw and getActionType returns null.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ModelDataUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RowCellInstance extends ActionWrapper {

    //----------------------------------------------------------------------------------
    // Data
    //----------------------------------------------------------------------------------

    private RowCell parentCell;

    /**
     * Set by the constructor and cleared by dispose.
     */
    private RowInstance rowContainer;

    //----------------------------------------------------------------------------------
    // Construction and initialization
    //----------------------------------------------------------------------------------

    public RowCellInstance(RowInstance parent, RowCell parentCell) {
        // parent and parentCell must be non-null, and parentCell must have a delegate. The
        // instance joins the row's cell list and the cell's children before its own group exists.
        this.layout = createLayoutState();
        this.parentCell = parentCell;
        this.rowContainer = parent;
        this.rowContainer.addCellInstance(this);
        parentCell.addChild(this);
        setEmbedded(true);

        // The group is copied from the template cell with this instance as its owner. updateLayout
        // runs last, after the layout type and position are set.
        ItemGroup delegate = parentCell.getDelegate().copyFor(this);

        setDelegate(delegate);
        delegate.setLayoutType(parentCell.getDelegate().getLayoutType());
        setPosition(parentCell.getPosition());
        delegate.updateLayout();
    }

    //----------------------------------------------------------------------------------
    // Public methods
    //----------------------------------------------------------------------------------

    @Override
    public String getMessageKey() {
        return null;
    }

    /**
     * Returns the row instance that holds this cell.
     *
     * @return RowInstance
     */
    public RowInstance getRowContainer() {
        return rowContainer;
    }

    /**
     * Returns the row cell this instance was created from.
     *
     * @return RowCell
     */
    public RowCell getParentCell() {
        return parentCell;
    }

    @Override
    public ComponentContainer getActionType() {
        // Null after dispose, when parentCell has been cleared.
        if (parentCell != null) {
            return parentCell.getActionType();
        }

        return null;
    }

    @Override
    public Point getPosition() {
        // x becomes the sum of the widths of the cells before this one in the row, and y is 0.
        // For example, preceding widths of 80 and 120 give 200. If this cell is not in the row,
        // all widths are summed. Requires a row container, so it fails after dispose.
        Point position = super.getPosition();

        position.x = 0;
        position.y = 0;

        // The row must list this cell for the sum to stop at it; with three cells of widths 80,
        // 120 and 50, the third cell gets x = 200.
        for (RowCellInstance cell : getRowContainer().getCellInstances()) {
            if (cell.equals(this)) {
                break;
            }

            position.x += cell.getSize().width;
        }

        return position;
    }

    /**
     * Returns the index of the cell.
     *
     * @return int
     */
    public int getCellIndex() {
        // Returns -1 when the row does not list this instance, and throws after dispose.
        return rowContainer.getCellInstances().indexOf(this);
    }

    public void dispose() {
        // References are removed first, and then the instance and its children are collected and
        // cleaned one by one.
        ModelDataUtils.removeReferences(this);

        final Collection<CanvasComponentModel> components
                = ComponentUtils.listElementWithChildren(this, false);

        for (CanvasComponentModel component : components) {
            List<EventAction> events;

            if (!component.getEventActions().isEmpty()) {
                events = component.getEventActions();

                // Walking from the end keeps each index valid if detaching removes the action from
                // the list.
                for (int i = events.size() - 1; i >= 0; i--) {
                    events.get(i).detach();

                }
            }

            if (component instanceof PropertyHolder) {
                final Collection<ExpressionProperty> properties
                        = ((PropertyHolder) component).getProperties();

                for (ExpressionProperty property : properties) {
                    // The values are copied into a new list first, so the loop is unaffected if
                    // detaching changes the property's own list.
                    List<MutableExpressionValue> values = new ArrayList<>();

                    values.addAll(property.getListExpressionItems());

                    for (MutableExpressionValue value : values) {
                        value.detach();
                    }
                }
            }

            if (component instanceof AbstractDataView) {
                AbstractDataView contentOwner = (AbstractDataView) component;

                // The data master is detached before the content is disposed.
                contentOwner.detachDataMaster();
                contentOwner.disposeContent();
            }

            if (component instanceof DataBoundBox) {
                ((DataBoundBox) component).onRefresh();
            }

            if (component instanceof AttributedComponent) {
                ((AttributedComponent) component).resetAttribute();
            }

            if (component instanceof CustomComponentItem) {
                ((CustomComponentItem) component).removeFromMaster();
            }

            if (component.getEvents() != null && component.getEvents().hasEvents()) {
                component.getEvents().refresh();
            }

            // Removal from the parent is the last step for each component, after its events,
            // values and data links have been released.
            if (component instanceof ActionComponent) {
                ((ActionComponent) component).removeFromParent();
            }
        }

        // Both links are cleared only after every component has been cleaned.
        parentCell = null;
        rowContainer = null;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.ROWCELLINSTANCE;
    }

    @Override
    public String getDefaultName() {
        return "Row_cell_instance";
    }
}
