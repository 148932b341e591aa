package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * {@code Operation} for modifying the {@link com.synezo.evc.model.businessObjects.BusinessObject}
 * that is in use by the {@link AbstractDataView} and its number of rows per page
 */
public class ModifyDataRowsOperation extends MultiValueModifyOperation{

    /** The new {@link com.synezo.evc.model.businessObjects.BusinessObject} to set to the {@link AbstractDataView} */
    private BusinessObject dataMaster;

    /** The number of rows in each page of the data list */
    private int rowsPage;

    /** The rows page before the execution of the operation, so it can be used by {@link #doUndo} */
    private int previousRowsPage;

    /** The {@link com.synezo.evc.model.businessObjects.BusinessObject} that the {@link AbstractDataView} was using 
     * before the execution of the operation, so it can be used by {@link #doUndo} */
    private BusinessObject previousDataMaster;

    /** Whether or not the operation has changed the dimension style because of the new {@link #rowsPage} */
    private boolean dimensionStyleChanged;

    /** Whether or not the rows of the data list have changed */
    private boolean rowsChanged;

    /**
     * Create a new instance of the operation
     * 
     * @param target
     *            the target {@link AbstractDataView} on which to execute the operation
     */
    public ModifyDataRowsOperation(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // Save relevant information to use in doUndo()
        previousRowsPage = getTarget().getInstancesPerPage();
        // Captured before super.doExecute(), so applyValue compares the new rows page against the
        // value that was in place before this operation, and undo has a value to restore.
        previousDataMaster = getTarget().getDataMaster();

        // Set the new rows page and business object to the data list
        super.doExecute();

        // Call doRedo() for the first time
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        //Undo rows page and business object
        getTarget().setInstancesPerPage(previousRowsPage);
        // The folder is removed from its current business object before the previous one is set
        // and registered, so it stays listed by exactly one of them.
        if (getTarget().getDataMaster() != null) {
            getTarget().getDataMaster().removeAction(getTarget());
        }
        getTarget().setDataMaster(previousDataMaster);
        if (previousDataMaster != null) {
            previousDataMaster.addAction(getTarget());
        }

        if (dimensionStyleChanged) {
            // If the dimension style has changed, refresh it and add Binding for refreshing the properties view
            getTarget().onDetach();
            addRedoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        }

        if (rowsChanged) {
            for (RichTextModel textWidget : getTarget().getTextWidgets()) {
                addRedoEntry(new Binding(textWidget, "refresh_text"));
            }
        }

        // Add Bindings for refreshing the properties view and the palette preview of the data list
        addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
        addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        // Reset relevant booleans in case it isn't the first redo
        dimensionStyleChanged = false;
        // applyValue sets these flags only when it actually changes the rows page. Clearing them
        // first keeps a repeated redo from reusing the result of the previous pass.
        rowsChanged = false;
        super.doRedo();
        if (dimensionStyleChanged) {
            getTarget().onDetach();
            addUndoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        }
        if (rowsChanged) {
            for (RichTextModel textWidget : getTarget().getTextWidgets()) {
                addUndoEntry(new Binding(textWidget, "refresh_text"));
            }
        }

        addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
        addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));
        addUndoEntry(new Binding(target, "refresh_text"));

        return TaskStatus.OK;
    }

    @Override
    public AbstractDataView getTarget() {
        // Valid only when the target is an AbstractDataView; any other element throws
        // ClassCastException here.
        return (AbstractDataView) target;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    protected void applyValue(String name) {
        if(name.equals(ParameterKeyType.DATAMASTER.name())) {
            // The business object is swapped only when the folder already has one and the new one
            // is a different instance. A folder with none keeps none.
            if(getTarget().getDataMaster() != null && getTarget().getDataMaster() != dataMaster) {

                getTarget().getDataMaster().removeAction(getTarget());
                getTarget().setDataMaster(dataMaster);
                dataMaster.addAction(getTarget());
            }
        }

        if(name.equals(ParameterKeyType.ROWS_PAGE.name())) {

            //If the new rowsPage is different from the old rowsPage 
            if(previousRowsPage != rowsPage) {
                // Equal values leave both flags false, so doRedo adds no dimension style or text
                // refresh bindings.
                getTarget().setInstancesPerPage(rowsPage);
                dimensionStyleChanged = true;
                rowsChanged = true;
            }
        }
    }

    @Override
    protected void removeValue(String name) {
        if(name.equals(ParameterKeyType.DATAMASTER.name())) {
            dataMaster = getSettings().getValue(BusinessObject.class, ParameterKeyType.DATAMASTER.name());
        } else if(name.equals(ParameterKeyType.ROWS_PAGE.name())) {
            // The setting holds a Double, and intValue() truncates toward zero, so 10.7 becomes 10
            // rows.
            rowsPage = getSettings().getValue(Double.class, ParameterKeyType.ROWS_PAGE.name()).intValue();
        }
    }
}
