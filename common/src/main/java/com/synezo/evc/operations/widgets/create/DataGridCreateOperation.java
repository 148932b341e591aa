/*
 * Creates a data grid bound to a business object. createResult requires at least one selected row
 * in VALUE, createInstance lays those rows out as a grid, and applyLookAndFeel adds the grid theme
 * after the template styles. getSettings tags the settings with TYPE "datagrid".
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.DataMasterUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Operation to store by command pattern the addition of a widget to the model
 */
public class DataGridCreateOperation extends WidgetCreateOperation<DataGridComponent> {


    public DataGridCreateOperation(ModelElement template) {
        super(template);
    }

    @Override
    protected DataGridComponent createInstance() {
        BusinessObject businessObject = this.settings.getTyped(BusinessObject.class, ParameterKeyType.DATAMASTER.name());
        List rows = this.settings.getTyped(ArrayList.class, ParameterKeyType.VALUE.name());
        DataGridComponent canvas = new DataGridComponent(null, businessObject);
        // The GridCell is set before layoutGridRows lays out the rows against the target's canvas,
        // and refreshValue then runs on the filled grid.
        canvas.setCell(new GridCell(canvas));
        DataMasterUtils.layoutGridRows(rows, canvas, this.template.getCanvas());
        canvas.refreshValue();
        return canvas;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configure(DataGridComponent canvas) {
        // Runs after applyLookAndFeel in the inherited doExecute: rows start at 0, with two
        // instances per row or column.
        canvas.setRowStart(0);
        canvas.setInstancesPerRowOrColumn(2);
    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag settings = super.getSettings();
        settings.put(ParameterKeyType.TYPE.name(), "datagrid");
        return settings;
    }

    @Override
    public PropertyBag createResult(SharedPropertyBag settings) {
        List rows = settings.getTyped(ArrayList.class, ParameterKeyType.VALUE.name());
        PropertyBag errors = new PropertyBag();
        // A null or empty selection yields ANY_DATAFIELD_SELECTED under VALUE; otherwise the bag
        // stays empty.
        if (rows == null || rows.isEmpty()) {
            errors.put(ParameterKeyType.VALUE.name(), ErrorKeyType.ANY_DATAFIELD_SELECTED.name());
        }

        return errors;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void applyLookAndFeel() {
        super.applyLookAndFeel();
        DataMasterUtils.applyGridTheme(widget, this.template.getCanvas());
        // Resets the position after the theme, then lays out and refreshes the children before
        // onDetach.
        widget.setPosition(0.0, 0.0);
        widget.updateLayout();
        widget.refreshChildren();
        widget.onDetach();
    }

}
