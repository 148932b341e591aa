/*
 * Creates a data list bound to a business object. createResult reports FIELDS_UNFILLED when the
 * object has no fields or no rows are selected, and createInstance fills the list from the
 * selected rows. applyLookAndFeel themes the list and sets its height to one header plus one row
 * per record, and getSettings tags the settings with TYPE "datalist".
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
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
public class DataListCreateOperation extends WidgetCreateOperation<DataListComponent> {


    public DataListCreateOperation(ModelElement template) {
        super(template);
    }

    @Override
    protected DataListComponent createInstance() {
        BusinessObject businessObject = this.settings.getTyped(BusinessObject.class, ParameterKeyType.DATAMASTER.name());
        List rows = this.settings.getTyped(ArrayList.class, ParameterKeyType.VALUE.name());
        DataListComponent widget = new DataListComponent(null, businessObject);
        // The header and data rows are laid out before their cells are filled with the fields.
        DataMasterUtils.populate(rows, widget, this.template.getCanvas());
        DataMasterUtils.populateFormRows(rows, widget, this.template.getCanvas());
        widget.refreshValue();

        return widget;
    }
    @Override
    public PropertyBag createResult(SharedPropertyBag settings) {
        PropertyBag result = new PropertyBag();
        BusinessObject businessObject = settings.getTyped(BusinessObject.class, ParameterKeyType.DATAMASTER.name());
        List rows = settings.getTyped(ArrayList.class, ParameterKeyType.VALUE.name());
        // Expects both DATAMASTER and VALUE to be set; only their emptiness is checked.
        if (businessObject.getFields() == null || businessObject.getFields().isEmpty() || rows.isEmpty()) {
            result.put(ParameterKeyType.VALUE.name(), ErrorKeyType.FIELDS_UNFILLED.name());
        }
        return result;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void configure(DataListComponent widget) {

    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag settings = super.getSettings();
        settings.put(ParameterKeyType.TYPE.name(), "datalist");
        return settings;
    }

    @Override
    protected void applyLookAndFeel() {
        // The template's look and the (0,0) position are applied first, then the table theme.
        super.applyLookAndFeel();
        DataMasterUtils.applyTableTheme(widget, this.template.getCanvas());
        widget.setPosition(0.0, 0.0);
        Size size = widget.getSize();
        // Counts the records of the widget's data master, not the selected rows.
        int numberOfRows = widget.getDataMaster().getRecords().size();
        LnFTemplate lnfTemplate = this.template.getCanvas().getLnFTemplate();
        // Height is the header cell height plus the row cell height times the record count; for
        // example, 30 + 20 × 3 = 90, and the width is left as it is.
        size.height = lnfTemplate.getComponent(LnFComponentType.HEADERCELL).getDimensionLayout().height + (lnfTemplate.getComponent(LnFComponentType.ROWCELL).getDimensionLayout().height*numberOfRows);
        // The new size is set before onDetach, updateLayout and refreshChildren, so the layout
        // runs with the computed height.
        widget.setSize(size);
        widget.onDetach();
        widget.updateLayout();
        widget.refreshChildren();
    }

}
