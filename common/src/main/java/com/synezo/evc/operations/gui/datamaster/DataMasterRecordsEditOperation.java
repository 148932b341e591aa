/*
 * Adds records to an existing data master from a RECORDS_LIST setting, optionally deleting the
 * current records first. Each record's entries are paired with FIELD_LIST entries by position and
 * then looked up by name on the data master, and values are flattened to text before they are set.
 * doExecute snapshots the records that existed beforehand, so doUndo can clear everything and
 * restore them. doRedo refills the record objects that doExecute created, using the same lists.
 * After each step, every view of the data master is queued for a property refresh.
 */
package com.synezo.evc.operations.gui.datamaster;

import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.businessObjects.FileRecordFieldValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Modify the values of the records of a DataMaster.
 */
public class DataMasterRecordsEditOperation extends EvcBaseOperation {
    /**
     * Records present before doExecute ran; doUndo adds them back with addInstance.
     */
    private List<BusinessObjectInstance> originalRecords;
    /**
     * Records created by doExecute; doRedo reuses them by index, so it relies on doExecute having
     * run with the same recordsList.
     */
    private List<BusinessObjectInstance> newRecords;
    private BusinessObject dataMaster;
    /**
     * Kept from doExecute so that doRedo rebuilds the values from the same input.
     */
    private List<List<Object>> recordsList;
    private List<List<Object>> fieldList;
    private boolean modified2;

    /**
     * Constructor.
     *
     * @param parent Parent model.
     */
    public DataMasterRecordsEditOperation(final ModelElement parent) {
        super(parent);
        // The parent must be a BusinessObject; it is the data master whose records are edited.
        this.dataMaster = (BusinessObject) parent;
        this.originalRecords = new ArrayList<BusinessObjectInstance>();
        this.newRecords = new ArrayList<BusinessObjectInstance>();
    }

    /**
     * Returns the business object being modified by the operation.
     *
     * @return the business object target to edit.
     */
    protected BusinessObject getTargetBusinessObject() {
        return (BusinessObject) this.target;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        this.recordsList = settings.getTyped(List.class, ParameterKeyType.RECORDS_LIST.name());
        this.fieldList = settings.getTyped(List.class, ParameterKeyType.FIELD_LIST.name());

        // DELETE_EXISTING must be present, because a missing value fails when it is unboxed.
        final boolean deleteExisting = (Boolean) settings.get(ParameterKeyType.DELETE_EXISTING.name());

        // The snapshot is taken before clearRecords runs, so undo can restore the records that it
        // deletes.
        this.originalRecords.addAll(dataMaster.getRecords());

        if (deleteExisting) {
            clearRecords();
        }

        for (final List<Object> record : recordsList) {
            final BusinessObjectInstance newRegister = new BusinessObjectInstance(this.dataMaster);

            for (int i = 0; i < this.fieldList.size(); i++) {

                // Entry i of each record belongs to the field named at index 0 of FIELD_LIST entry
                // i, and names not found on the data master are skipped.
                final String attriName = (String) fieldList.get(i).get(0);
                final ObjectAttribute attribute = this.dataMaster.getFieldByName(attriName);

                if (attribute != null) {
                    // Records shorter than the field list leave the missing values empty
                    final Object value = i < record.size() ? record.get(i) : null;
                    // Values become text: a String is kept, the String items of a List are joined
                    // with commas so ["x", "y"] gives "x,y", and anything else or a missing entry
                    // gives an empty string.
                    String val = "";

                    if (i >= record.size()) {
                        val = "";
                    } else if (value instanceof String) {
                        val = (String) value;
                    } else if (value instanceof List) {
                        for (final Object v : (List<?>) value) {
                            if (v instanceof String) {
                                val = val + (val.isEmpty() ? "" : ",") + (String) v;
                            }
                        }
                    }
                    newRegister.setValue(attribute, val);

                    // A file value is loaded as soon as it is set.
                    if (newRegister.getValue(attribute) instanceof FileRecordFieldValue) {
                        ((FileRecordFieldValue) newRegister.getValue(attribute)).loadFile(true);
                    }
                }
            }

            newRecords.add(newRegister);
            this.dataMaster.addRecord(newRegister);
        }

        // Each view of the data master gets a _refresh_properties binding so that it refreshes its
        // properties on undo.
        for (final AbstractDataView record : this.dataMaster.getActions()) {
            addUndoEntry(new Binding(record, "_refresh_properties"));
        }

        return TaskStatus.OK;
    }

    /**
     * Clears the business object records.
     */
    private void clearRecords() {
        // Iterates over a copy of the record list rather than the live list while each instance is
        // deleted.
        final List<BusinessObjectInstance> toDelete = new ArrayList<BusinessObjectInstance>(dataMaster.getRecords());

        for (final BusinessObjectInstance record : toDelete) {
            record.deleteInstance();
        }
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        // Redo clears the current records only when DELETE_EXISTING was set on execute.
        if ((Boolean) settings.get(ParameterKeyType.DELETE_EXISTING.name())) {
            clearRecords();
        }
        int count = 0;

        // Refills the record objects created by doExecute, in the same order, instead of creating
        // new ones; unlike doExecute, file values are not loaded here.
        while (count < recordsList.size()) {
            final List<Object> record = recordsList.get(count);
            final BusinessObjectInstance newRegister = newRecords.get(count);

            for (int i = 0; i < this.fieldList.size(); i++) {

                final String attriName = (String) fieldList.get(i).get(0);
                final ObjectAttribute attribute = this.dataMaster.getFieldByName(attriName);
                if (attribute != null) {
                    final Object value = i < record.size() ? record.get(i) : null;
                    String val = "";

                    if (value instanceof String) {
                        val = (String) value;
                    } else if (value instanceof List) {
                        for (final Object v : (List<?>) value) {
                            if (v instanceof String) {
                                val = val + (val.isEmpty() ? "" : ",") + (String) v;
                            }
                        }
                    }
                    newRegister.setValue(attribute, val);
                }
            }
            this.dataMaster.addRecord(newRegister);
            count++;
        }

        for (final AbstractDataView record : this.dataMaster.getActions()) {
            addUndoEntry(new Binding(record, "_refresh_properties"));
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        // Undo removes every current record, including the ones this operation added, and then
        // puts back the snapshot taken in doExecute.
        clearRecords();
        for (final BusinessObjectInstance record: originalRecords) {
            record.addInstance();
        }

        for (final AbstractDataView record : this.dataMaster.getActions()) {
            addRedoEntry(new Binding(record, "_refresh_properties"));
        }

        return TaskStatus.OK;
    }
}
