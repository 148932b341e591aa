/*
 * Builds a new data master from a name and a field list held in the operation settings, fills it
 * with sample rows derived from those fields, registers it with the project model and places its
 * node under the root of the object tree. createResult checks the same NAME and FIELD_LIST
 * parameters beforehand and returns error keys per parameter. doExecute must run before doUndo and
 * doRedo, which reuse the dataMaster, folder and folderItem it stores. Undo opens a modification
 * with beginModification, and redo closes it with endModification, which also detaches the
 * attribute expressions held here.
 */
package com.synezo.evc.operations.gui.datamaster;

import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessObjects.FileRecordFieldValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.utils.ModelUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.utils.enums.TipsType;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation for creating a DataMaster.
 */
public class DataMasterCreateOperation extends DataMasterOperation {
    /**
     * Set by doExecute and reused unchanged by undo and redo, so redo restores the same instance
     * that undo removed.
     */
    private BusinessObject dataMaster;
    /**
     * Detached from last to first and then emptied by endModification.
     */
    private List<ObjectAttributeExpressionValue> attributeExpressions = new ArrayList<ObjectAttributeExpressionValue>();
    /**
     * Root of the project's object tree, captured in doExecute so that undo and redo remove and
     * add folderItem there.
     */
    protected AbstractFolder folder;
    /**
     * Tree node wrapping dataMaster; the same node is removed on undo and added back on redo.
     */
    protected ModelObjectFolder<BusinessObject> folderItem;

    /**
     * Constructor.
     *
     * @param parent Parent model.
     */
    public DataMasterCreateOperation(final ModelElement parent) {
        super(parent);
    }

    /** Whether the created data master is opened in its editor once created. */
    private boolean autoOpen;

    public boolean isAutoOpen() {
        return autoOpen;
    }

    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
    }

    @Override
    public BusinessObject getDataMaster() {
        return dataMaster;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        folder = getProjectModel().getObjectTree().getRoot();
        final String name = settings.getTyped(String.class, ParameterKeyType.NAME.name());
        // FIELD_LIST holds one list per field: the name at index 0, an ObjectAttributeType at
        // index 1, and, for category and multi-category types, the allowed values at index 2.
        final List<List<Object>> fieldList = settings.getTyped(List.class, ParameterKeyType.FIELD_LIST.name());
        dataMaster = new BusinessObject(name, getProjectModel());

        this.folderItem = new ModelObjectFolder<BusinessObject>(dataMaster);

        // Attributes must exist before records are added, because addRecords matches each row
        // entry to an attribute by its position.
        addFields(fieldList);

        // Rows are derived from the field list by DataMasterUtils, so the new data master starts
        // with sample records rather than empty.
        final List<List<Object>> recordsList = DataMasterUtils.buildSampleRows(fieldList);
        addRecords(recordsList);
        getProjectModel().addBusinessObject(dataMaster);
        folder.addChild(this.folderItem);

        // Three bindings are queued for undo: a folder refresh and two project-model notifications
        // that carry null and dataMaster.
        addUndoEntry(new Binding(folder, "refreshFolder"));
        addUndoEntry(new Binding(getProjectModel(), "p_bo_create", null, dataMaster));
        addUndoEntry(new Binding(getProjectModel(), "create_element", null, dataMaster));

        return TaskStatus.OK;
    }

    /**
     * Adds the given new fields to this business object.
     *
     * @param fieldList The list of fields to add.
     */
    private void addFields(final List<List<Object>> fieldList) {
        // A null field list adds no attributes, and addRecords then writes no values into its
        // records.
        if (fieldList != null) {
            for (final List<Object> fieldListValue : fieldList) {
                // Names are trimmed, which matches the trimmed names that createResult checks for
                // blanks and duplicates.
                final String attributeName = ((String) fieldListValue.get(0)).trim();
                final ObjectAttributeType attributeType = (ObjectAttributeType) fieldListValue.get(1);
                final ObjectAttribute attribute = new ObjectAttribute(attributeName, attributeType,
                        dataMaster);

                dataMaster.addAttribute(attribute);

                // Only category and multi-category types read index 2, and for them that entry
                // must be a list of strings or the cast fails.
                if (attributeType.isMultiCategory() || attributeType.isCategory()) {
                    attribute.setValues((List<String>) fieldListValue.get(2));
                }
            }
        }
    }

    /**
     * Copies each row into a new record by pairing row entry i with attribute i, so each row is
     * expected to hold at least as many entries as there are attributes.
     */
    private void addRecords(final List<List<Object>> recordList) {
        for (final List<Object> record : recordList) {
            final BusinessObjectInstance newRegister = new BusinessObjectInstance(dataMaster);
            for (int i = 0; i < dataMaster.getAttributes().size(); i++) {
                final ObjectAttribute attribute = dataMaster.getAttributes().get(i);
                if (attribute != null) {
                    final Object value = record.get(i);
                    // Values are flattened to text: a String is kept, a List joins its String
                    // items with commas (for example ["red", 3, "blue"] gives "red,blue"), and
                    // anything else, including null, becomes an empty string.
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

                    // When setValue produced a file value, the file is loaded right away with
                    // loadFile(true).
                    if (newRegister.getValue(attribute) instanceof FileRecordFieldValue) {
                        ((FileRecordFieldValue) newRegister.getValue(attribute)).loadFile(true);
                    }
                }
            }
            dataMaster.addRecord(newRegister);
        }
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Undo unlinks the data master, unregisters it from the project and takes its node out of
        // the tree, all inside a modification that redo closes.
        dataMaster.unlinkAll();
        getProjectModel().removeBusinessObject(dataMaster);
        beginModification();
        folder.removeChild(folderItem);
        // The created flag and initVariables come from the superclass, and this branch runs only
        // when that flag is set.
        if (created) {
            initVariables(getOrCreateBusinessLogic());
        }
        addRedoEntry(new Binding(folder, "refreshFolder"));
        // The redo notification carries dataMaster and then null, the reverse order of the one
        // that doExecute queued.
        addRedoEntry(new Binding(getProjectModel(), "p_bo_create", dataMaster, null));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // When created is set, the superclass's variable operation is undone first, which mirrors
        // the initVariables call in doUndo.
        if (created) {
            variableOperation.doUndo();
        }
        // Re-adds the same node and object that undo removed, then calls unregister on the data
        // master before closing the modification.
        folder.addChild(folderItem);
        getProjectModel().addBusinessObject(dataMaster);
        dataMaster.unregister();
        endModification();
        addUndoEntry(new Binding(folder, "refreshFolder"));
        addUndoEntry(new Binding(getProjectModel(), "p_bo_create", null, dataMaster));

        return TaskStatus.OK;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        return Arrays.asList((ModelElement) dataMaster);
    }

    @Override
    protected void endModification() {
        super.endModification();

        // Detaches the expressions from last to first, then empties the list so that a later
        // endModification does not detach them again.
        for (int i = attributeExpressions.size() - 1; i >= 0; i--) {
            final ObjectAttributeExpressionValue value = attributeExpressions.get(i);
            value.onDetach();
        }

        attributeExpressions.clear();
    }

    @Override
    public PropertyBag createResult(final SharedPropertyBag parameters) {
        final String name = parameters.getTyped(String.class,
            ParameterKeyType.NAME.name());
        final List<List<Object>> fieldList = parameters.getTyped(List.class,
            ParameterKeyType.FIELD_LIST.name());
        final List<List<Object>> recordsList = parameters.getTyped(List.class,
            ParameterKeyType.RECORDS_LIST.name());


        final PropertyBag result = new PropertyBag();
        // Starts from the name errors reported by ModelUtils.validateName and then adds this
        // operation's own checks.
        result.putAll(ModelUtils.validateName(name));

        // A name clash is case-insensitive: if the tree has an item named Customers, the name
        // customers gets EXISTS_DATA_MASTER.
        if (getProjectModel().getObjectTree().findItem(dm -> name.equalsIgnoreCase(dm.getName())) != null) {
            result.put(ParameterKeyType.NAME.name(), ErrorKeyType.EXISTS_DATA_MASTER.name());
        }

        // At most one field problem is recorded, because the loop stops at the first blank name or
        // the first duplicate.
        if (!fieldList.isEmpty()) {
            List<String> fieldNameList = new ArrayList<String>();
            for (final List<Object> object : fieldList) {
                final String fieldName = ((String) object.get(0)).trim();

                if (fieldName.equalsIgnoreCase("")) {
                    result.put(ParameterKeyType.FIELD_LIST.name(), ErrorKeyType.NAME_EMPTY.name());
                    break;
                }
                // Duplicates are compared after trimming but with case kept, so " Age" and "Age"
                // clash while "Age" and "age" do not.
                if (fieldNameList.contains(fieldName) && !fieldNameList.isEmpty()) {
                    result.put(ParameterKeyType.FIELD_LIST.name(), ErrorKeyType.DUPLICATED_FIELD_NAME.name());
                    break;
                }
                fieldNameList.add(fieldName);
            }
        } else {
            // An empty field list is reported as EMPTY_DATAMASTER_FIELDS under the FIELD_LIST key.
            result.put(ParameterKeyType.FIELD_LIST.name(), ErrorKeyType.EMPTY_DATAMASTER_FIELDS.name());
        }
        return result;
    }

    @Override
    public TipsType getTipsType() {
        return TipsType.TIP_DATA_MASTER;
    }

    /** Whether the data master is created at the user's request from a dialog (not by another task). */
    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    private boolean interactive;
}
