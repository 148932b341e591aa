/*
 * Binds the data views found in a placed container to a data master. The data master is either a
 * new one built from the views' current fields and rows, or an existing one chosen in the
 * settings. doExecute first runs the inherited placement, then creates or fetches the data master,
 * moves each view onto it, and remaps field references in the views and in the target's widget
 * expressions. A new data master must be built before any view is moved, because
 * collectFieldsFromViews and copyViewRows read each view's old data master. The flag, folder and
 * data master set during execute are what doUndo and doRedo later act on.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.RecordFieldValue;
import com.synezo.evc.model.businessObjects.FileRecordFieldValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.group.GroupPlacementOperation;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.IdUtils;
import com.synezo.utils.enums.TipsType;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class DataMasterWidgetOperation extends GroupPlacementOperation implements IMetrizable {

    /**
     * Set only when a new data master is created; it wraps that data master so it can be added to
     * and removed from the object tree on execute, undo and redo.
     */
    private ModelObjectFolder<BusinessObject> folder;
    private AbstractFolder folderManager;
    private BusinessObject dataMaster;
    private BusinessObject dataMasterWidget;
    /**
     * Taken once, when the operation is constructed, so the operation keeps working on that
     * project.
     */
    private EVCProjectModel projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
    /**
     * Fields of the data master in attribute order: index i here is the field that receives value
     * i of each copied row.
     */
    private List<ObjectAttribute> fieldMap;
    /**
     * Read from the settings in doExecute and kept so that doUndo and doRedo know whether a data
     * master and folder were added.
     */
    private boolean newDataMaster;
    private List<AbstractDataView> dataViews;

    /**
     * The data view list is never null. It stays empty unless the context is a ContainerComponent,
     * and an empty list makes execute skip all binding.
     */
    public DataMasterWidgetOperation(ComponentContainer actionOwner, ActionComponent actionContext) {
        super(actionOwner, actionContext);
        // The root of the project's object tree, which receives the new data master's folder.
        folderManager = projectModel.getObjectTree().getRoot();
        dataViews = new ArrayList<>();
        if (actionContext instanceof ContainerComponent) {
            dataViews = DataMasterUtils.flattenContainers((ContainerComponent) actionContext);
        }
    }

    @Override
    public SharedPropertyBag getSettings() {
        // DATA_VIEWS is written into the bag on every call, so callers of getSettings always see
        // the views collected by the constructor.
        SharedPropertyBag tmp = super.getSettings();
        tmp.put(ParameterKeyType.DATA_VIEWS.name(), dataViews);
        return tmp;
    }

    @Override
    public TaskStatus doExecute() {
        TaskStatus result = super.doExecute();

        // When the inherited placement does not report OK, its status is returned and nothing is
        // bound.
        if (!result.hasSameCode(TaskStatus.OK)) {
            return result;
        }


        dataMasterWidget = settings.getTyped(BusinessObject.class, ParameterKeyType.DATAMASTER_WIDGET.name());
        // The cast unboxes the setting, so NEW_DATAMASTER must be present when execute runs.
        newDataMaster = (boolean) settings.get(ParameterKeyType.NEW_DATAMASTER.name());

        // Stays empty when a new data master is created, which later makes the expression
        // remapping receive a null map.
        List<Pair<ObjectAttribute, ObjectAttribute>> datamasterMap = new ArrayList<>();

        if (newDataMaster) {
            // This runs before the loop below, while each view still points to its old data
            // master, whose fields and rows it reads.
            dataMaster = createDataMaster();

            folder = new ModelObjectFolder<>(dataMaster);
            projectModel.addBusinessObject(dataMaster);
            folderManager.addChild(folder);

            // The undo entries record a folder refresh and a p_bo_create binding carrying null and
            // the new data master; doUndo records the same binding with these two values swapped.
            addUndoEntry(new Binding(folderManager, "refreshFolder"));
            addUndoEntry(new Binding(projectModel, "p_bo_create", null, dataMaster));
        } else {
            // FIELD_MAP holds pairs of attributes; fieldMap keeps only their second elements, in
            // list order.
            datamasterMap = settings.getTyped(ArrayList.class, ParameterKeyType.FIELD_MAP.name());
            fieldMap = datamasterMap.stream().map(t -> t.second).collect(Collectors.toList());
            dataMaster = settings.getTyped(BusinessObject.class, ParameterKeyType.DATAMASTER.name());
        }

        for (AbstractDataView view : dataViews) {
            if (view.getDataMaster() != null) {
                // The view is detached from its previous data master before it is added to the new
                // one, so the old one no longer lists it.
                view.getDataMaster().removeAction(view);
            }
            dataMaster.addAction(view);
            view.setDataMaster(dataMaster);
            // A new data master maps fields by name through fieldMap; an existing one uses the
            // explicit pairs from FIELD_MAP.
            if (newDataMaster) {
                DataMasterUtils.mapBusinessObjectsByName(fieldMap, view);
            } else {
                DataMasterUtils.remapReferences(datamasterMap, view);
            }
            // Only list and grid components have their layout refreshed after rebinding.
            if (view instanceof DataListComponent) {
                view.updateLayout();
            } else if (view instanceof DataGridComponent) {
                view.updateLayout();
            }
        }
        // Expressions in the target's widgets are remapped only when at least one view was
        // rebound.
        if (!dataViews.isEmpty()) {
            List<ModelElement> widgets = ElementUtils.collectElements(target, false);
            HashMap<ObjectAttribute, ObjectAttribute> fieldMapList = new HashMap<>();
            datamasterMap.forEach(f -> fieldMapList.put(f.getFirst(), f.getSecond()));
            for (ModelElement widget : widgets) {
                // The pair list is turned into a first-to-second map; a null map is passed when
                // there are no pairs, as is always the case for a new data master.
                DataMasterUtils.remapExpressionReferences(widget, dataMasterWidget, dataMaster, datamasterMap.isEmpty() ? null : fieldMapList);
            }
        }
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() {
        // Only a newly created data master needs its object, views and folder restored; in every
        // case the inherited redo runs last.
        if (newDataMaster) {
            projectModel.addBusinessObject(dataMaster);
            dataMaster.unregister();

            // Each view is restored before the folder is put back into the tree.
            for (AbstractDataView viewFolder : dataViews) {
                viewFolder.restore();
            }

            folderManager.addChild(folder);

            addUndoEntry(new Binding(folderManager, "refreshFolder"));
            addUndoEntry(new Binding(projectModel, "p_bo_create", null, dataMaster));

        }
        return super.doRedo();
    }

    @Override
    public TaskStatus doUndo() {

        // Every view is detached from the data master, whether it was new or existing.
        for (AbstractDataView view : dataViews) {
            dataMaster.removeAction(view);
        }

        if (newDataMaster) {
            // A new data master is unlinked before it is removed from the project and its folder
            // from the tree; the redo entries mirror the undo entries written by execute.
            dataMaster.unlinkAll();
            projectModel.removeBusinessObject(dataMaster);

            folderManager.removeChild(folder);
            addRedoEntry(new Binding(folderManager, "refreshFolder"));
            addRedoEntry(new Binding(projectModel, "p_bo_create", dataMaster, null));

        }
        return super.doUndo();
    }

    /**
     * Returns copies of the attributes of each view's current data master, in view order and then
     * attribute order. It must run before the views are rebound, since it reads the data master
     * they had until then.
     */
    private List<ObjectAttribute> collectFieldsFromViews() {
        List<ObjectAttribute> fields = new ArrayList<>();

        for (AbstractDataView dataView : dataViews) {
            BusinessObject viewDataMaster = dataView.getDataMaster();
            for (ObjectAttribute field : (List<ObjectAttribute>) (List) viewDataMaster.getAttributes()) {
                fields.add(field.copy());
            }
        }
        return fields;
    }

    private BusinessObject createDataMaster() {

        // Create the datamaster
        String dataMasterName = settings.getTyped(String.class, ParameterKeyType.NAME.name());
        // The unboxing makes DATA_FIELD required; its value is the number of attributes the new
        // data master gets.
        int numberOfFields = settings.getTyped(Integer.class, ParameterKeyType.DATA_FIELD.name());
        dataMaster = new BusinessObject(dataMasterName, projectModel);
        // A field list that is already set is reused; otherwise the fields are gathered from the
        // views.
        if (fieldMap == null) {
            fieldMap = collectFieldsFromViews();
        }
        addFields(numberOfFields);
        copyViewRows();
        return dataMaster;
    }

    /**
     * Takes fields from fieldMap by position and creates TEXT fields named by number for any
     * shortfall. Example: with 3 requested and 1 in fieldMap, field 0 is reused, and "Field 2" and
     * "Field 3" are created and appended, so index i of fieldMap matches attribute i. If fieldMap
     * holds more entries than requested, the extras are not added; with 0 requested, none are
     * added.
     */
    private void addFields(int numberOfFields) {
        for (int i = 0; i < numberOfFields; i++) {
            ObjectAttribute field;
            if (fieldMap.size() > i) {
                field = fieldMap.get(i);
            } else {
                String fieldLabel = "Field " + (i + 1);
                field = new ObjectAttribute(fieldLabel, ObjectAttributeType.TEXT, dataMaster);
                fieldMap.add(field);
            }
            field.setDataMaster(dataMaster);
            dataMaster.addAttribute(field);
        }
    }

    @Override
    public PropertyBag createResult(SharedPropertyBag params) {
        PropertyBag result = new PropertyBag();

        boolean newDataMaster = (boolean) params.get(ParameterKeyType.NEW_DATAMASTER.name());

        if (newDataMaster) {
            String dataMasterName = params.getTyped(String.class, ParameterKeyType.NAME.name());
            IdUtils.ValidationResult validationResult = IdUtils.validate(dataMasterName);
            switch (validationResult) {
                case EMPTY:
                    result.put(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_EMPTY.name());
                    break;
                case TOO_LONG:
                    result.put(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_TOO_LONG.name());
                    break;
                default:
                    break;
            }
            // The duplicate-name check runs after the format check and writes under the same NAME
            // key.
            if (getProjectModel().findBusinessObject(dataMasterName) != null) {
                result.put(ParameterKeyType.NAME.name(), ErrorKeyType.EXISTS_DATA_MASTER.name());
            }
        } else {
            List<Pair<ObjectAttribute, ObjectAttribute>> attributeMatching = params.getTyped(List.class, ParameterKeyType.FIELD_MAP.name());
            // A null pair, or a pair with no second attribute, yields FIELDS_NO_MATCH; an empty
            // list yields no error.
            if (attributeMatching.stream().anyMatch((pair) -> (pair == null || pair.second == null))) {
                result.put(ParameterKeyType.BO_ATTRIBUTE_VALUE.name(), ErrorKeyType.FIELDS_NO_MATCH.name());
            }
        }


        return result;
    }

    /**
     * Scans the view's data master attributes in order and returns the first one equal to the
     * given field, or null when none is equal. The match relies on ObjectAttribute.equals.
     */
    private ObjectAttribute findMatchingField(ObjectAttribute dataMasterField, AbstractDataView actionFolder) {
        for (ObjectAttribute dataMasterAttribute : (List<ObjectAttribute>) (List) actionFolder.getDataMaster().getAttributes()) {
            if (dataMasterAttribute.equals(dataMasterField)) {
                return dataMasterAttribute;
            }
        }
        return null;
    }

    /**
     * Values are copied by position: the i-th value of the source row goes to the i-th field. Each
     * field beyond the values of a source row is left without a copied value.
     */
    private void copyViewRows() {

        // Each row of every view's old data master becomes one record of the new data master, so
        // rows from several views are appended one after another.
        for (AbstractDataView dataView : dataViews) {
            BusinessObject viewDataMaster = dataView.getDataMaster();
            for (BusinessObjectInstance row : (List<BusinessObjectInstance>) (List) viewDataMaster.getRecords()) {
                BusinessObjectInstance bo = new BusinessObjectInstance(dataMaster);
                // The loop stops at the smaller of the field count and the row's value count.
                // Example: 4 fields and a 2-value row copy indices 0 and 1 only.
                for (int i = 0; i < dataMaster.getAttributes().size() && i < row.getValues().size(); i++) {
                    ObjectAttribute boAttribute = fieldMap.get(i);
                    // Each row value is a Pair whose second element is the RecordFieldValue; only
                    // its plain value is copied here.
                    bo.setValue(boAttribute, ((RecordFieldValue) ((Pair) row.getValues().get(i)).getSecond()).getValue());
                    RecordFieldValue value = bo.getValue(boAttribute);
                    // For file values, the action is copied separately from the source row's
                    // matching field, when that field is found and also holds a file value.
                    if (value instanceof FileRecordFieldValue) {
                        ObjectAttribute dataMasterField = findMatchingField(boAttribute, dataView);
                        if (dataMasterField != null && row.getValue(dataMasterField) instanceof FileRecordFieldValue) {
                            ((FileRecordFieldValue) value).setAction(((FileRecordFieldValue) row.getValue(dataMasterField)).getAction());

                        }
                    }
                }
                // The record is added only after all of its values are set.
                dataMaster.addRecord(bo);
            }
        }
    }

    @Override
    public TipsType getTipsType() {
        return TipsType.TIP_DATA_VIEW;
    }

    @Override
    public HashMap<String, Object> getMetricParams() {
        HashMap<String, Object> parameters = new HashMap<>();
        // Every entry except model is read through getSettings.
        parameters.put("model", target.getModelComponentType());
        parameters.put("userWidget", getSettings().get(ParameterKeyType.IS_USER_WIDGET.name()));
        parameters.put("customWidget", getSettings().get(ParameterKeyType.IS_CUSTOM_WIDGET.name()));
        parameters.put("widgetName", getSettings().get(ParameterKeyType.NAME.name()));
        parameters.put("library", getSettings().get(ParameterKeyType.WIDGET_LIBRARY.name()));
        parameters.put("group", getSettings().get(ParameterKeyType.W_GROUP.name()));
        return parameters;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.ADD_NEW_ITEM_TO_CONTAINER;
    }

    public MetricTypes getMetricType() {
        return MetricTypes.JP_OP;
    }

}
