/*
 * Applies the edit dialog of a data master. doExecute renames it, reconciles its fields with the
 * form rows in updateFields, replaces its records through a nested DataMasterRecordsEditOperation,
 * and records refresh entries for its actions and bound components. updateFields snapshots every
 * field as name, type and values keyed by UUID, before and after the edit, and keeps delete
 * operations for removed and added fields. undoFieldChanges and redoFieldChanges replay those
 * snapshots and operations in opposite directions. doExecute must run first, since undo and redo
 * rely on its state.
 */
package com.synezo.evc.operations.gui.datamaster;

import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.general.ParentLinkCommand;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.utils.ModelUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ComponentNameUtils;
import com.synezo.util.ComponentUtils;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.DataComponentUtils;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class ModifyDataMasterOperation extends DataMasterOperation {

    /**
     * Built and run in doExecute; doUndo and doRedo delegate to it and copy its entries into this
     * operation's lists.
     */
    private DataMasterRecordsEditOperation recordsOperation;
    /**
     * Components bound to a field whose type changed, captured before the change; undo binds them
     * back to the field and redo clears their binding.
     */
    private LinkedHashMap<ObjectAttribute, List<AttributedComponent>> attributeComponents;
    /**
     * Maps a UUID to a three-item list of name, type and values, taken before the edit; the
     * insertion order is the old field order that undo reorders to.
     */
    private LinkedHashMap<String, List<Object>> originalAttributes;
    /**
     * Same layout as the old snapshot, taken after the edit; its order drives the reorder on redo.
     */
    private LinkedHashMap<String, List<Object>> updatedAttributes;
    /**
     * Per key, undo undoes first and executes second, after copying values, bindings and, for
     * custom canvases, children from second's target to first's; redo swaps the roles.
     */
    private LinkedHashMap<String, Pair<ParentLinkCommand, ParentLinkCommand>> attributePairs;

    /**
     * Deletes already executed for fields missing from the form; undo reverts them to bring the
     * fields back, and redo executes them again.
     */
    private List<ObjectAttributeDeleteOperation> removedFields;
    /**
     * Deletes built but not run for fields the form added; undo executes them to drop those
     * fields, and redo reverts them.
     */
    private List<ObjectAttributeDeleteOperation> addedFields;

    /**
     * Undo calls restore on each of these and redo calls remove.
     */
    private List<EventAction> events2 = new ArrayList<>();
    private List<MutableExpressionValue> expressionValues2 = new ArrayList<>();

    private BusinessObject dataMaster;
    private String newName;
    private String oldName;

    public ModifyDataMasterOperation(ModelElement target) {
        super(target);
        originalAttributes = new LinkedHashMap<>();
        updatedAttributes = new LinkedHashMap<>();
        attributePairs = new LinkedHashMap<>();
        attributeComponents = new LinkedHashMap<>();
        removedFields = new ArrayList<>();
        addedFields = new ArrayList<>();

        dataMaster = getDataMaster();
        // Taken before any settings apply, so undo can restore the name even after several redos.
        oldName = dataMaster.getName();
    }

    @Override
    protected BusinessObject getDataMaster() {
        return (BusinessObject) target;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag sharedPropertyBag = super.getSettings();
        // Adds the VIEW_RECORDS value from this operation's own settings to the bag built by the
        // base class.
        sharedPropertyBag.put(ParameterKeyType.VIEW_RECORDS.name(), settings.get(ParameterKeyType.VIEW_RECORDS.name()));
        return sharedPropertyBag;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // Tomamos los valores del formulario
        newName = this.settings.getAs(String.class, ParameterKeyType.NAME.name());
        // Each row holds name, type, allowed values or null, and the field UUID, in that order, as
        // updateFields reads it.
        List<List<Object>> fieldList = this.settings.getAs(List.class, ParameterKeyType.FIELD_LIST.name());
        List<List<String>> recordsList = this.settings.getAs(List.class, ParameterKeyType.RECORDS_LIST.name());

        {
            // The rename and its undo entry happen only when the name changed.
            if (!oldName.equals(newName)) {
                dataMaster.setName(newName);
                addUndoEntry(new Binding(dataMaster, "p_bo_rename"));
            }
        }

        // extract components from dataMaster
        List<AttributedComponent> componentsToRefresh = new ArrayList<>();
        // Gathered before updateFields, so the list reflects the bindings as they were before
        // fields are changed or deleted.
        for (ObjectAttribute dataMasterAttribute : dataMaster.getAttributes()) {
            for (AttributedComponent dataMasterComponent : dataMasterAttribute.getBoundComponents()) {
                componentsToRefresh.add(dataMasterComponent);
            }
        }

        updateFields(fieldList);

        // RECORDS
        recordsOperation = new DataMasterRecordsEditOperation(dataMaster);
        // Runs after updateFields with the same field list and DELETE_EXISTING set, so the
        // existing records are replaced to match the new field layout.
        recordsOperation.getSettings().put(ParameterKeyType.RECORDS_LIST.name(), recordsList);
        recordsOperation.getSettings().put(ParameterKeyType.FIELD_LIST.name(), fieldList);
        recordsOperation.getSettings().put(ParameterKeyType.DELETE_EXISTING.name(), true);

        recordsOperation.doExecute();

        // The nested operation's undo entries become this operation's, so one undo refreshes what
        // it touched.
        for (Binding binding : recordsOperation.getUndoEntries()) {
            addUndoEntry(binding);
        }

        //Para actualizar las acciones
        for (AbstractDataView actionFolder : dataMaster.getActions()) {
            // Each action of the data master recomputes its value and gets entries to rebuild its
            // records and text.
            actionFolder.refreshValue();
            addUndoEntry(new Binding(actionFolder, "p_bo_create_records"));
            addUndoEntry(new Binding(actionFolder, "refresh_text"));
        }

        for (AttributedComponent c : componentsToRefresh) {
            addUndoEntry(new Binding((ModelElement) c, "_refresh_properties"));
        }

        return TaskStatus.OK;
    }

    private void undoFieldChanges() throws ExecutionException {

        // Order matters. Removed fields come back before added fields go, then the links are
        // swapped, then the snapshots restore names, types and values, and the last step reorders
        // by the old UUID order. An ExecutionException from a single delete operation or link
        // command is caught, so the remaining steps still run.
        for (ObjectAttributeDeleteOperation dataMasterOp : removedFields) {
            try {
                dataMasterOp.doUndo();
            } catch (ExecutionException e) {
            }
        }

        for (ObjectAttributeDeleteOperation dataMasterOp : addedFields) {
            try {
                dataMasterOp.doExecute();
            } catch (ExecutionException e) {
            }
        }

        for (String key : attributePairs.keySet()) {
            try {
                attributePairs.get(key).first.doUndo();
                for (Binding binding : attributePairs.get(key).first.getRedoEntries()) {
                    addRedoEntry(binding);
                }
            } catch (ExecutionException e) {
            }

            ModelElement parentDataComponent = attributePairs.get(key).first.getTarget();
            ModelElement childDataComponent = attributePairs.get(key).second.getTarget();
            try {
                ComponentNameUtils.copyValues((AbstractIdentifiedComponent) childDataComponent, (AbstractIdentifiedComponent) parentDataComponent);
                DataComponentUtils.copyBindings(childDataComponent, parentDataComponent);
                // Children move only when the child component sits on a CustomComponent canvas.
                if (((CanvasComponentModel) childDataComponent).getCanvas() instanceof CustomComponent) {
                    ComponentUtils.moveChildren((CanvasComponentModel) childDataComponent, (CanvasComponentModel) parentDataComponent);
                }
            } catch (ExecutionException e) {
                throw toOperationException(e);
            }

            // The child is linked to the parent only after values and bindings have been copied
            // back to the parent.
            childDataComponent.linkTo(parentDataComponent);

            try {
                attributePairs.get(key).second.doExecute();
                for (Binding binding : attributePairs.get(key).second.getUndoEntries()) {
                    addRedoEntry(binding);
                }
            } catch (ExecutionException e) {
            }
        }

        {
            // Fields with no entry in the old snapshot are left as they are; the rest get back
            // their old name, type and values.
            for (ObjectAttribute attribute : dataMaster.getAttributes()) {
                List<Object> attrib = originalAttributes.get(attribute.getUuid());
                if (attrib != null) {

                    String oldName = (String) attrib.get(0);
                    if (!oldName.equals(attribute.getName())) {
                        attribute.setName(oldName);
                        addRedoEntry(new Binding(attribute, "p_bo_rename"));
                    }

                    ObjectAttributeType previousType = (ObjectAttributeType) attrib.get(1);
                    attribute.setType(previousType);

                    List prevValues = null;
                    if (attrib.get(2) != null) {
                        prevValues = (List) attrib.get(2);
                    }
                    // A null in the snapshot sets the values to null rather than keeping the
                    // current ones.
                    attribute.setValues(prevValues);

                    // Only fields whose type changed have recorded components; those are bound to
                    // the field again and told to refresh.
                    if (attributeComponents.get(attribute) != null) {
                        for (AttributedComponent c : attributeComponents.get(attribute)) {
                            // Avisa a los componentes de que deben actualizar sus prop.
                            c.setAttributeBinding(attribute);
                            addRedoEntry(new Binding((ModelElement) c, "_refresh_properties"));
                            addRedoEntry(new Binding((ModelElement) c, "refresh_text"));
                            addRedoEntry(new Binding((ModelElement) c, "_refresh_properties_palette"));
                        }
                    }
                }
            }
        }
        addRedoEntry(new Binding(dataMaster, "p_bo_modify_attribute"));

        for (EventAction eventAction : events2) {
            eventAction.restore();
        }

        for (MutableExpressionValue mutableExpressionValue : expressionValues2) {
            mutableExpressionValue.restore();
        }

        //Esto es para reordenar los fields
        List<ObjectAttribute> fields = new ArrayList<>();
        // Rebuilds the old order. For example, with snapshot order A, B, C and the model holding
        // C, A, B, A moves to 0, B to 1 and C to 2, and setFields then installs that list.
        for (String attribute : originalAttributes.keySet()) {
            fields.add(dataMaster.getFieldByUuid(attribute));
        }
        for (ObjectAttribute field : fields) {
            moveAttribute(field, fields.indexOf(field));
        }
        dataMaster.setFields(new ArrayList<>(fields));
    }

    private void redoFieldChanges() throws ExecutionException {
        // Inverse of undoFieldChanges: removed fields are deleted again and added fields restored.
        for (ObjectAttributeDeleteOperation dataMasterOp : removedFields) {
            try {
                dataMasterOp.doExecute();
            } catch (ExecutionException e) {
            }
        }
        for (ObjectAttributeDeleteOperation dataMasterOp : addedFields) {
            try {
                dataMasterOp.doUndo();
            } catch (ExecutionException e) {
            }
        }

        for (String key : attributePairs.keySet()) {
            try {
                // Here second is undone and first executed, with values, bindings and children
                // copied from first's target to second's.
                attributePairs.get(key).second.doUndo();
                for (Binding binding : attributePairs.get(key).second.getRedoEntries()) {
                    addRedoEntry(binding);
                }
            } catch (ExecutionException e) {
            }

            ModelElement parentDataComponent = attributePairs.get(key).first.getTarget();
            ModelElement childDataComponent = attributePairs.get(key).second.getTarget();
            try {
                ComponentNameUtils.copyValues((AbstractIdentifiedComponent) parentDataComponent, (AbstractIdentifiedComponent) childDataComponent);
                DataComponentUtils.copyBindings(parentDataComponent, childDataComponent);
                if (((CanvasComponentModel) parentDataComponent).getCanvas() instanceof CustomComponent) {
                    ComponentUtils.moveChildren((CanvasComponentModel) parentDataComponent, (CanvasComponentModel) childDataComponent);
                }
            } catch (ExecutionException e) {
                throw toOperationException(e);
            }

            parentDataComponent.linkTo(childDataComponent);

            try {
                attributePairs.get(key).first.doExecute();
                for (Binding binding : attributePairs.get(key).first.getUndoEntries()) {
                    addRedoEntry(binding);
                }
            } catch (ExecutionException e) {
            }
        }

        // Reapplies the after-edit snapshot, so a field renamed by the form gets its form name
        // back.
        for (ObjectAttribute attribute : dataMaster.getAttributes()) {
            List<Object> attrib = updatedAttributes.get(attribute.getUuid());

            if (attrib != null) {
                String newName = (String) attrib.get(0);

                if (!newName.equals(attribute.getName())) {
                    attribute.setName(newName);
                    addUndoEntry(new Binding(attribute, "p_bo_rename"));
                }

                ObjectAttributeType previousType;
                List list = null;
                {
                    previousType = (ObjectAttributeType) attrib.get(1);
                    attribute.setType(previousType);
                    if (attrib.get(2) != null) {
                        list = (List) attrib.get(2);
                    }
                }

                attribute.setValues(list);

                if (attributeComponents.get(attribute) != null) {
                    // Redo clears each component's binding, where undo restores it.
                    for (AttributedComponent c : attributeComponents.get(attribute)) {
                        // Avisa a los componentes de que deben actualizar sus propiedades
                        c.setAttributeBinding(null);
                        addUndoEntry(new Binding((ModelElement) c, "_refresh_properties"));
                        addUndoEntry(new Binding((ModelElement) c, "refresh_text"));
                        addUndoEntry(new Binding((ModelElement) c, "_refresh_properties_palette"));
                    }
                }
            }
        }
        addUndoEntry(new Binding(dataMaster, "p_bo_modify_attribute"));
        for (EventAction eventAction : events2) {
            eventAction.remove();
        }

        for (MutableExpressionValue mutableExpressionValue : expressionValues2) {
            mutableExpressionValue.remove();
        }

        //Esto es para reordenar los fields
        List<ObjectAttribute> fields = new ArrayList<>();
        // Reorders to the form's order as recorded in updatedAttributes.
        for (String attribute : updatedAttributes.keySet()) {
            fields.add(dataMaster.getFieldByUuid(attribute));
        }
        for (ObjectAttribute field : fields) {
            moveAttribute(field, fields.indexOf(field));
        }
        dataMaster.setFields(new ArrayList<>(fields));
    }

    private void updateFields(List<List<Object>> newFields) {
        List<ObjectAttribute> foundAttributes = new ArrayList<>();

        // With no field list, nothing is snapshotted and the fields stay as they are.
        if (newFields != null) {

            // original attributes: save old attributes before editing
            for (ObjectAttribute attribute : dataMaster.getAttributes()) {
                // Snapshot of every field before any change; undo restores from it.
                List<Object> attb = new ArrayList<>();
                attb.add(attribute.getName());
                attb.add(attribute.getType());
                attb.add(attribute.getValues());
                originalAttributes.put(attribute.getUuid(), attb);
            }

            for (List<Object> formAttribute : newFields) {
                String sName = (String) formAttribute.get(0);
                // Names are trimmed before use, matching the trimming in createResult.
                sName = sName.trim();
                ObjectAttributeType sType = (ObjectAttributeType) formAttribute.get(1);
                List sList = null;

                if (formAttribute.get(2) != null) {
                    sList = (List) formAttribute.get(2);
                }

                // si el field cargado desde el form ya existe en el modelo
                // lo modificamos en vez de crear uno nuevo
                String id = (String) formAttribute.get(3);
                // A row whose UUID matches no field of this data master creates a new field.
                ObjectAttribute attribute = dataMaster.getFieldByUuid(id);
                if (attribute == null) {
                    // create and initialize new field
                    attribute = new ObjectAttribute(sName, sType, dataMaster);
                    if (sList != null) {
                        attribute.setValues(sList);
                    }

                    // Add it to model
                    dataMaster.addAttribute(attribute);
                    // Counted as found so it survives the deletion pass, then given a parameter at
                    // its index in the records' calls.
                    foundAttributes.add(attribute);

                    // initialize the values of the new field in the records
                    DataMasterUtils.addParameterToCalls(attribute, attribute.indexInCategory());

                    // We record an operation of type ObjectAttributeDeleteOperation so we can undo creating the field later
                    ObjectAttributeDeleteOperation dataMasterOp = new ObjectAttributeDeleteOperation(attribute);
                    // Kept unexecuted; undo runs it to delete the field and redo reverts it.
                    addedFields.add(dataMasterOp);
                } else {
                    if (sName != null) {
                        // Modificar
                        if (!sName.equals(attribute.getName())) {
                            attribute.setName(sName);
                            addUndoEntry(new Binding(attribute, "p_bo_rename"));
                            addUndoEntry(new Binding(dataMaster, "p_bo_modify_attribute"));
                        }

                        //If type of attribute has changed, update values in data
                        if (sType != attribute.getType()) {
                            // Types compare by identity; bound components are captured before
                            // changeAttributeType updates the field's values in data.
                            attributeComponents.put(attribute, new ArrayList<>(attribute.getBoundComponents()));
                            DataMasterUtils.changeAttributeType(attribute, sType);
                        }

                        // A null or empty list keeps the current allowed values, while a new field
                        // takes any non-null list.
                        if (sList != null && !sList.isEmpty()) {
                            attribute.setValues(sList);

                            //Actualiza valores permitidos en componentes
                            List<AttributedComponent> copyListComponents = new ArrayList<>(attribute.getBoundComponents());
                            for (final AttributedComponent c : copyListComponents) {
                                addUndoEntry(new Binding((ModelElement) c, "_attValues"));
                            }
                        }
                        // Only fields that already existed reach here; new fields are added in the
                        // branch above.
                        foundAttributes.add(attribute);
                    }
                }
            }
            // borro los atributos que no hayan sido encontrados en la lista de campos
            List<ObjectAttribute> toDelete = new ArrayList<>(dataMaster.getAttributes());
            // Any field not matched by a row is deleted right away through createFieldOperation;
            // for example, rows for C and A against fields A, B, C delete B.
            toDelete.removeAll(foundAttributes);
            for (ObjectAttribute attribute : toDelete) {
                ObjectAttributeDeleteOperation dataMasterOp = createFieldOperation(attribute);
                removedFields.add(dataMasterOp);
            }
            List<ObjectAttribute> toOrder = new ArrayList<>();
            toOrder.addAll(foundAttributes);
            // Moves each kept field to its row position; in that example, C goes to 0 and A to 1.
            for (ObjectAttribute attribute : toOrder) {
                moveAttribute(attribute, toOrder.indexOf(attribute));
            }

            dataMaster.setFields(new ArrayList<>(foundAttributes));
            // After-edit snapshot, read by redoFieldChanges.
            for (ObjectAttribute attribute : dataMaster.getAttributes()) {
                List<Object> attb = new ArrayList<>();
                attb.add(attribute.getName());
                attb.add(attribute.getType());
                attb.add(attribute.getValues());
                updatedAttributes.put(attribute.getUuid(), attb);
            }
        }
    }

    private void moveAttribute(ObjectAttribute attribute, int position) {
        // indexInCategory gives the current position; nothing happens when it already matches.
        int preIndex = attribute.indexInCategory();
        if (preIndex != position) {
            BusinessObject dataMaster = getDataMaster();
            dataMaster.getAttributes().remove(attribute);
            // Reinserts the field at the target position, then each FBOData linked to it reorders
            // its parameter, for example from 2 to 0 when the field moves to the front; the loop
            // iterates a copy of that list.
            dataMaster.addFieldAt(attribute, position);
            List<FBOData> fboDataList = new ArrayList<>();
            fboDataList.addAll(attribute.getFboData());
            for (FBOData dbo : fboDataList) {
                dbo.orderParam(attribute, preIndex, position);
            }
        }
    }

    private ObjectAttributeDeleteOperation createFieldOperation(ObjectAttribute attribute) {
        ObjectAttributeDeleteOperation dataMasterOp = new ObjectAttributeDeleteOperation(attribute);
        try {
            // The delete runs at once and an ExecutionException is ignored; the operation is
            // returned so that undo can revert it.
            dataMasterOp.doExecute();
        } catch (ExecutionException e) {
        }
        return dataMasterOp;
    }

    /**
     * Undo
     */
    @Override
    public TaskStatus doUndo() throws ExecutionException {

        {
            // The name is restored, with a redo entry, only when it differs from the one captured
            // in the constructor.
            if (!dataMaster.getName().equals(oldName)) {
                dataMaster.setName(oldName);
                addRedoEntry(new Binding(dataMaster, "p_bo_rename"));
            }
        }

        // Taken before undoFieldChanges, so it covers the components bound to the fields as
        // edited.
        List<AttributedComponent> toRefresh = new ArrayList<>();
        for (ObjectAttribute dataMasterAttribute : dataMaster.getAttributes()) {
            for (AttributedComponent dataMasterComponent : dataMasterAttribute.getBoundComponents()) {
                toRefresh.add(dataMasterComponent);
            }
        }

        // Fields are restored before the records are undone, the reverse of the order in
        // doExecute.
        undoFieldChanges();
        recordsOperation.doUndo();

        for (Binding binding : recordsOperation.getRedoEntries()) {
            addRedoEntry(binding);
        }

        try {
            // When a variable was created, it is found by name and removed through initVariables;
            // doRedo reverts that DeleteVariable.
            if (created) {
                initVariables(getOrCreateBusinessLogic());
            }
        } catch (ExecutionException e) {
            throw toOperationException(e);
        }

        // Actualizacion de las acciones
        for (AbstractDataView actionFolder : dataMaster.getActions()) {
            // Same action refresh as in doExecute, recorded as redo entries.
            actionFolder.refreshValue();
            addRedoEntry(new Binding(actionFolder, "p_bo_create_records"));
            addRedoEntry(new Binding(actionFolder, "refresh_text"));
        }

        for (AttributedComponent c : toRefresh) {
            addRedoEntry(new Binding((ModelElement) c, "_refresh_properties"));
        }

        return TaskStatus.OK;
    }

    /**
     * Redo
     */
    @Override
    public TaskStatus doRedo() throws ExecutionException {

        {
            if (!dataMaster.getName().equals(newName)) {
                dataMaster.setName(newName);
                addUndoEntry(new Binding(dataMaster, "p_bo_rename"));
            }
        }

        try {
            // Fields first, then the variable comes back, then the records are redone, matching
            // doExecute's order of fields before records.
            redoFieldChanges();
            if (created) {
                variableOperation.doUndo();
            }
        } catch (ExecutionException e) {
            throw toOperationException(e);
        }

        //Redo DataMasterRecordsEditOperation
        recordsOperation.doRedo();
        for (Binding binding : recordsOperation.getUndoEntries()) {
            addUndoEntry(binding);
        }

        {
            //Actualiza acciones
            for (AbstractDataView actionFolder : dataMaster.getActions()) {
                actionFolder.refreshValue();
                // Same action refresh as in doExecute, recorded as undo entries.
                addUndoEntry(new Binding(actionFolder, "p_bo_create_records"));
                addUndoEntry(new Binding(actionFolder, "refresh_text"));
            }
        }

        return TaskStatus.OK;
    }

    /**
     * Valida lo introducido en el Dialog
     */
    @Override
    public PropertyBag createResult(SharedPropertyBag propertyBag) {
        String dataMasterName = propertyBag.getAs(String.class, ParameterKeyType.NAME.name());
        List<List<Object>> fieldList = propertyBag.getAs(List.class, ParameterKeyType.FIELD_LIST.name());
        List<String> screenList = propertyBag.getAs(List.class, ParameterKeyType.SCREEN_LIST.name());
        List<List<String>> recordsList = propertyBag.getAs(List.class, ParameterKeyType.RECORDS_LIST.name());

        // Validaciones del nombre
        PropertyBag validations = new PropertyBag();
        // The name rules come from ModelUtils; the checks below can overwrite the NAME entry.
        validations.putAll(ModelUtils.validateName(dataMasterName));

        // validacion por nombre repetido
        BusinessObject dataMaster = getDataMaster();
        // Runs only when the name changed, ignores case and skips this data master itself:
        // renaming Clients to clients passes, while clients fails when another data master is
        // named Clients.
        if (!dataMasterName.equals(dataMaster.getName()) && getProjectModel().getObjectTree().findItem(dm -> dm != dataMaster && dataMasterName.equalsIgnoreCase(dm.getName())) != null) {
            validations.put(ParameterKeyType.NAME.name(), ErrorKeyType.EXISTS_DATA_MASTER.name());
        }

        // Validacion de fields empty
        if (!fieldList.isEmpty()) {
            // validacion de field nombre repetido
            List<String> nameList = new ArrayList<>();
            // Returns at the first empty or repeated field name, so only one field error is
            // reported.
            for (List<Object> attribute : fieldList) {
                String name = ((String) attribute.get(0)).trim();
                // Whitespace-only names count as empty after trimming.
                if (name.equalsIgnoreCase("")) {
                    validations.put(ParameterKeyType.FIELD_LIST.name(), ErrorKeyType.NAME_EMPTY.name());
                    return validations;
                } else {
                    // The repeat check is case-sensitive on trimmed names: "Age" and "Age " clash,
                    // while "Age" and "age" do not.
                    if (nameList.contains(name) && !nameList.isEmpty()) {
                        validations.put(ParameterKeyType.FIELD_LIST.name(), ErrorKeyType.DUPLICATE_FIELD_NAME.name());
                        return validations;
                    } else {
                        nameList.add(name);
                    }
                }
            }
        } else {
            // A form with no fields is rejected.
            validations.put(ParameterKeyType.FIELD_LIST.name(), ErrorKeyType.EMPTY_DATAMASTER_FIELDS.name());
            return validations;
        }
        return validations;
    }

    @Override
    public String describe() {
        // Compares only field counts. With old fields A, B, C and now A, B, it appends " old
        // fields: A,B,C, new fields: A,B,", while renaming a field alone yields the base text.
        if (originalAttributes.size() == dataMaster.getAttributes().size()) {
            return super.describe();
        } else {
            String oldStr = "";
            for (List<Object> attrl : originalAttributes.values()) {
                oldStr += attrl.get(0) + ",";
            }
            String newStr = "";
            for (ObjectAttribute attr : dataMaster.getAttributes()) {
                newStr += attr.getName() + ",";
            }
            return super.describe() + " old fields: " + oldStr + " new fields: " + newStr;
        }
    }

    /**
     * Returns the given exception unchanged, so callers rethrow the original.
     */
    private static ExecutionException toOperationException(ExecutionException e) {
        return e;
    }

}
