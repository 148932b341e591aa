/*
 * Changes a data grid's instances per page, per-row-or-column count, orientation and bound
 * business object as an undoable operation. The constructor snapshots those values from the grid.
 * doOperation reads new values from positions 1 to 4 of the parameter list and applies each
 * changed one with a matching redo record. undo compares the grid's current state with the
 * snapshot and restores it with undo records. getParametersToShow returns an empty list.
 */
package com.synezo.evc.operations;

import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class ModifyDataGridOperation extends Operation {

    private ResourceBundle exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
    private ResourceBundle parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
    private ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

    private DataGridComponent dataGrid;

    private String originalName;

    /**
     * These Integer snapshots may be null, and a null skips the matching update in both
     * doOperation and undo.
     */
    private Integer originalInstancesPerPage;
    private Integer originalColumnsOrRows;
    private boolean originalHorizontal;
    private BusinessObject originalBusinessObject;

    public ModifyDataGridOperation(AbstractModel model){
        super(model);
        this.dataGrid = (DataGridComponent) model;
        this.originalName = this.dataGrid.getName();
        this.originalInstancesPerPage = this.dataGrid.getInstancesPerPage();
        this.originalBusinessObject = this.dataGrid.getDataMaster();
        this.originalColumnsOrRows = this.dataGrid.getApiNumColumnsOrRows();
        this.originalHorizontal = this.dataGrid.isHorizontal();
    }

    public List getParametersToShow(){
        return new Vector();
    }

    private void addParameter(Vector parameters, String name, Class type, Object value, Object defVal, boolean enabled, boolean editable){
        OperationParameter p=new OperationParameter();
        p.setName(name);
        p.setType(type);
        p.setValue(value);
        p.setDefaultValue(defVal);
        p.setEnabled(enabled);
        p.setReadOnly(!editable);
        parameters.add(p);

    }

    public String getName() {
        return "properties";
    }

    public String getTitle() {
        return "propertiesList";
    }

    public int getType(){
        return 2;
    }

    public String getDescription() {
        return this.operationsBundle.getString("propertiesListDescription");
    }

    /*
     * Checks if the element has been modified or not and for the changes applies them and sets them accordingly
     */
    public int doOperation(List parameters) {

        // A null or empty list sets the wrongOperationState message and returns -2 before any
        // change is made.
        if (parameters==null || parameters.isEmpty()){
            this.errorMessage = exceptionsBundle.getString("wrongOperationState");
            return -2;
        }

        // Index 0 is not read, so the grid's name is never changed by this operation.
        int newIPP = 0;
        boolean newHorizontal = false;
        int newColumnsOrRows = 0;
        BusinessObject newBusinessObject = null;

        // Get new values //
        newIPP = ((Integer)((OperationParameter)parameters.get(1)).getValue()).intValue();

        newColumnsOrRows= ((Integer)((OperationParameter)parameters.get(2)).getValue()).intValue();

        newHorizontal = ((Boolean)((OperationParameter)parameters.get(3)).getValue()).booleanValue();

        newBusinessObject=(BusinessObject)((OperationParameter)parameters.get(4)).getValue();

        // Apply new values //
        if (this.originalInstancesPerPage!=null && this.originalInstancesPerPage!=newIPP){

            this.dataGrid.setInstancesPerPage(newIPP);
            this.addRedoProperty(new PropertyChangeRecord(this.dataGrid, "p_set_instances_per_page"));
        }

        // A count of 0 or less is ignored, and the grid keeps its current count.
        if (this.originalColumnsOrRows!=null && this.originalColumnsOrRows!=newColumnsOrRows && newColumnsOrRows > 0){
            this.dataGrid.setInstancesPerRowOrColumn(newColumnsOrRows);
            this.addRedoProperty(new PropertyChangeRecord(this.dataGrid, "p_set_instances_per_row_column"));
        }

        if (this.originalHorizontal!=newHorizontal){
            this.dataGrid.setHorizontal(newHorizontal);
            this.addRedoProperty(new PropertyChangeRecord(this.dataGrid, "p_set_orientation"));
        }

        // The grid is detached from the old master before setDataMaster, because afterwards
        // getDataMaster returns the new one. It is then attached to the new master so both sides
        // agree.
        if (!this.dataGrid.getDataMaster().equals(newBusinessObject)){
            this.dataGrid.getDataMaster().removeAction(this.dataGrid);
            this.dataGrid.setDataMaster(newBusinessObject);
            newBusinessObject.addAction(this.dataGrid);
            this.addRedoProperty(new PropertyChangeRecord(this.dataGrid, "p_set_datamaster"));
        }

        // _refresh_properties is queued on every run that gets past the empty-list check, even
        // when nothing changed.
        this.addRedoProperty(new PropertyChangeRecord(this.dataGrid, "_refresh_properties"));

        return 0;
    }

    /*
     * Undo of properties change
     */
    public int undo(){
        // Each value is compared with the grid's current state, not with what doOperation set, so
        // undo always restores the snapshot.
        if (this.originalInstancesPerPage!=null && this.originalInstancesPerPage!=this.dataGrid.getInstancesPerPage()){
            this.dataGrid.setInstancesPerPage(this.originalInstancesPerPage);
            this.addUndoProperty(new PropertyChangeRecord(this.dataGrid, "p_set_instances_per_page"));
        }

        if (this.originalColumnsOrRows!=null && this.originalColumnsOrRows!=this.dataGrid.getInstancesPerRowOrColumn()){
            this.dataGrid.setInstancesPerRowOrColumn(this.originalColumnsOrRows);
            this.addUndoProperty(new PropertyChangeRecord(this.dataGrid, "p_set_instances_per_row_column"));
        }

        if (this.originalHorizontal!=this.dataGrid.isHorizontal()){
            this.dataGrid.setHorizontal(this.originalHorizontal);
            this.addUndoProperty(new PropertyChangeRecord(this.dataGrid, "p_set_orientation"));
        }

         // This uses the same detach, set and attach order as doOperation.
         if (!this.dataGrid.getDataMaster().equals(this.originalBusinessObject)){
             this.dataGrid.getDataMaster().removeAction(this.dataGrid);
             this.dataGrid.setDataMaster(this.originalBusinessObject);
             this.originalBusinessObject.addAction(this.dataGrid);
             this.addUndoProperty(new PropertyChangeRecord(this.dataGrid, "p_set_datamaster"));
         }

        this.addUndoProperty(new PropertyChangeRecord(this.dataGrid, "_refresh_properties"));
        return 0;
    }
}
