package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.prototyper.api.ui.data.ICategory;
import com.synezo.prototyper.api.ui.data.IDataMaster;
import com.synezo.prototyper.api.ui.data.IField;
import com.synezo.prototyper.api.ui.data.IRecord;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.prototyper.api.ui.legend.ILegendCategory;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.siteXmlDef.model.LegendHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import com.synezo.evc.model.teamwork.ITeamworkUnit;

/**
 * A data master: named fields, records and the actions and rules that use it. Changes to fields
 * are reported through notifyChange under the keys below.
 */
public class BusinessObject extends AbstractIdentifiedComponent
        implements GraphAware, LegendHolder, IDataMaster, TeamworkItem, PropertyHolder, ProjectElement, IMutableValueItem, ITeamworkUnit {

    /**
     * Change keys. MODIFY_ATTRIBUTE is the one this class sends itself, from clearFields,
     * addFieldAt and removeField.
     */
    public static final String CREATE = "p_bo_create";
    public static final String DELETE = "p_bo_delete";
    public static final String RENAME = "p_bo_rename";
    public static final String MODIFY_ATTRIBUTE = "p_bo_modify_attribute";
    public static final String CREATE_RECORDS = "p_bo_create_records";

    private String name;
    private ArrayList<ObjectAttribute> fields;
    private ArrayList<BusinessObjectInstance> records;
    private ArrayList<AbstractDataView> actions;
    private String timestamp;
    EVCProjectModel project;

    private List<SelectInput> rules;
    private LegendItem category = null;
    /**
     * Holds one map per record, in record order. It is rebuilt whenever a record is added or
     * removed through this class.
     */
    private ExpressionProperty valueProperty;
    //event listeners registered on this object
    protected List<EventAction> listeners = new ArrayList<EventAction>();

    /**
     * Flags this business object as dirty
     */
    private boolean dirty = false;
    /** Set when a widget library holds this data master. */
    private boolean inLibrary = false;

    private String description = null;

    /**
     * Basic constructor.
     *
     * @param name    name of business object.
     * @param project project where we are adding the bo instance
     */
    public BusinessObject(String name, EVCProjectModel project) {
        this.name = name;
        this.fields = new ArrayList<ObjectAttribute>();
        this.records = new ArrayList<BusinessObjectInstance>();
        this.actions = new ArrayList<AbstractDataView>();
        this.rules = new ArrayList<SelectInput>();
        // Built over this object's own records list. Replacing that list object later would leave
        // the property pointing at the old one.
        valueProperty = new ExpressionProperty(MutablePropertyType.VALUE, this, records, List.class);
        this.project = project;
        // A new uuid is made for every construction, so copies get a different uuid. equals does
        // not compare uuids.
        this.uuid = generateUuid();
        updateTimestamp();
    }

    /**
     * check if two instances of object are equal.
     *
     * @return true if same name, same fields and same records
     */
    @Override
    public boolean equals(Object obj) {
        // Also false for null, since instanceof fails on null.
        if (!(obj instanceof BusinessObject)) {
            return false;
        }

        BusinessObject bObj = (BusinessObject) obj;

        // Field and record lists must match element by element in the same order. Uuid, actions,
        // rules and legend are not compared.
        if (bObj.getName().equals(getName())
                && fieldsEqual(bObj.getFields(), getFields())
                && recordsEqual(bObj.getRecords(), getRecords())) {
            return true;
        }
        return false;
    }

    /**
     * get the name of Business object.
     *
     * @return the name
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * set a new BusinessObject name (renaming)
     *
     * @param name new name
     */
    @Override
    public void setName(String name) {

        // name must not be null. The same name returns early, so the project is not unregistered
        // and registered again.
        if (name.equals(getName())) {
            return;
        }

        // The project is unregistered while the old name is still set and registered after the new
        // one is set. Reversing this would show the new name to both calls.
        if (project != null) {
            project.getBusiness_objects_manager().removeBusinessObject(this, false);
        }
        this.name = name;
        if (project != null) {
            project.getBusiness_objects_manager().addBusinessObject(this, false);
        }
    }

    /**
     * clear all object fields (attributes).
     */
    public void clearFields() {
        fields.clear();
        // Sent with null for both the old and new value, because many fields go at once.
        notifyChange(MODIFY_ATTRIBUTE, null, null);
    }

    /**
     * get all the fields of this business object.
     *
     * @return array with all business attributes
     */
    public ArrayList<ObjectAttribute> getFields() {
        return fields;
    }

    /**
     * find a field by name
     *
     * @param name name of field searched
     * @return find field
     */
    public ObjectAttribute getFieldByName(String name) {
        // Case-insensitive, and the first match in field order wins. Returns null when nothing
        // matches.
        for (ObjectAttribute field : fields) {
            if (field.getName().equalsIgnoreCase(name)) {
                return field;
            }
        }
        return null;
    }

    /** The name the translators use for getFieldByName. */
    public ObjectAttribute getObjectAttribute(String name) {
        return getFieldByName(name);
    }


    public ObjectAttribute findFieldExcluding(String name, List<ObjectAttribute> excluding) {
        for (ObjectAttribute field : fields) {
            // excluding must not be null. A field in it is passed over even when its name matches.
            if (field.getName().equalsIgnoreCase(name) && !excluding.contains(field)) {
                return field;
            }
        }
        return null;
    }

    /**
     * get the name for each field
     *
     * @return list of all fields names
     */
    public List<String> getFieldNames() {
        List<String> result = new ArrayList<String>();
        for (ObjectAttribute field : fields) {
            result.add(field.getName());
        }
        return result;
    }

    /**
     * Add an action which uses this BO.
     *
     * @param action action to reference
     */
    public void addAction(AbstractDataView action) {
        // Duplicates are judged by equals, so each action is listed once.
        if (!this.actions.contains(action)) {
            this.actions.add(action);
        }
    }

    /**
     * remove actions when they are not referencing this object
     *
     * @param action action to remove
     */
    public void removeAction(AbstractDataView action) {
        this.actions.remove(action);
    }

    /**
     * returns all instances of Business object.
     */
    public List<BusinessObjectInstance> getRecords() {
        return records;
    }

    /**
     * add an instance to the BusinessObject (runtime instance).
     *
     * @param instance defined instance
     */
    public void addRecord(BusinessObjectInstance instance) {
        // Refreshes the VALUE property so it includes the new record.
        records.add(instance);
        updateValueProperty();
    }


    public boolean addField(ObjectAttribute field) {
        // Passing fields.size() makes addFieldAt append.
        return addFieldAt(field, fields.size());
    }


    public boolean addFieldAt(ObjectAttribute field, int index) {
        // An index outside 0..size-1 appends. For example, with 3 fields, index 1 inserts second,
        // while index 3 or -1 adds at the end. Returns false and leaves the list unchanged when
        // the field is already present.
        boolean result = !fields.contains(field);
        if (result) {
            if (index > -1 && index < fields.size()) {
                fields.add(index, field);
            } else {
                fields.add(field);
            }
            notifyChange(MODIFY_ATTRIBUTE, null, field);
        }
        return result;
    }

    public void removeField(ObjectAttribute field) {
        // Notifies only when the field was really in the list.
        if (fields.remove(field)) {
            notifyChange(MODIFY_ATTRIBUTE, field, null);
        }
    }

    public void removeRecord(BusinessObjectInstance instance) {
        int index = records.indexOf(instance);
        records.remove(instance);
        updateValueProperty();
    }

    public ArrayList<AbstractDataView> getActions() {
        return this.actions;
    }

    /**
     * Deletes all fields, rules and records and removes this object from the project.
     */
    public void unlinkAll() {

        // Ends only once field.delete() has taken the field out of fields. A fresh iterator is
        // made on each pass so that removal does not break the iteration.
        Iterator iterator = fields.iterator();
        List<ObjectAttribute> fieldsCopy = new ArrayList<ObjectAttribute>();

        while (iterator.hasNext()) {
            ObjectAttribute field = (ObjectAttribute) iterator.next();

            field.delete();
            fieldsCopy.add(field);

            iterator = fields.iterator();
        }
        // The deleted fields are put back so that unregister can re-add them to the model.
        fields.addAll(fieldsCopy);

        Iterator<SelectInput> ruleIterator = rules.iterator();
        List<SelectInput> ruleCopies = new ArrayList<SelectInput>();

        while (ruleIterator.hasNext()) {
            // Ends only once resetAttribute or setCategory(null) has taken the rule out of rules.
            // The iterator is rebuilt for the same reason as above.
            SelectInput rule = ruleIterator.next();

            ruleCopies.add(rule);
            rule.resetAttribute();
            rule.setCategory(null);

            ruleIterator = rules.iterator();
        }
        // Rules are restored so unregister can point them back at this object.
        rules.addAll(ruleCopies);


        // Iterates over a copy so that deleteInstance can change records during the loop.
        List<BusinessObjectInstance> instances = new ArrayList<BusinessObjectInstance>();
        instances.addAll(this.records);

        for (int i = 0; i < instances.size(); i++) {
            BusinessObjectInstance instance = instances.get(i);
            instance.deleteInstance();
        }
        records.addAll(instances);

        // project must be set here.
        this.project.getBusiness_objects_manager().removeBusinessObject(this);
    }

    /**
     * get a new identic instance of BO but with the old name.
     *
     * @return instance
     */
    public BusinessObject copy() {
        return copy(this.name);
    }

    /**
     * get a new identic instance of BO fields and records.
     * The copy takes the given name.
     *
     * @param name name requested for the copy
     * @return new BO instance
     */
    public BusinessObject copy(String name) {
        // The copy has no project and a new uuid and timestamp. It takes the given name.
        BusinessObject instance = new BusinessObject(name, null);
        ArrayList<ObjectAttribute> newFields = new ArrayList<ObjectAttribute>();
        for (ObjectAttribute field : fields) {
            ObjectAttribute instField = field.copy();
            // Each copied field points at the copy, not at this object.
            instField.setDataMaster(instance);
            newFields.add(instField);
        }
        instance.setFields(newFields);

        for (BusinessObjectInstance value : records) {
            // addRecord is used so the copy's VALUE property is rebuilt for each record.
            BusinessObjectInstance newValue = value.copyFor(instance);
            instance.addRecord(newValue);
        }
        return instance;
    }

    /**
     * set all actions defined for this business object.
     *
     * @param actions array of Actions
     */
    public void setActions(ArrayList<AbstractDataView> actions) {
        // Duplicates are dropped and the order is lost. For example, [a, b, a] becomes two entries
        // in an unspecified order.
        HashSet<AbstractDataView> set = new HashSet<AbstractDataView>(actions);
        this.actions = new ArrayList<AbstractDataView>(set);
    }

    /**
     * Set all fields defined for the Business Object (or replace previous)
     *
     * @param fields Array with all Fields
     */
    public void setFields(ArrayList<ObjectAttribute> fields) {
        // Stores the caller's list itself and sends no change notification.
        this.fields = fields;
    }

    /**
     * add reference to project (parent in hierarchy).
     *
     * @param evcProjectModel parent. top level for this instance
     */
    public void setProject(EVCProjectModel evcProjectModel) {
        this.project = evcProjectModel;
    }

    /**
     * Re-attaches the whole object definition to the project.
     */
    public void unregister() {
        // Restores what unlinkAll took apart. project must be set.
        this.project.getBusiness_objects_manager().addBusinessObject(this);
        for (ObjectAttribute field : fields) {
            field.add();
        }

        for (SelectInput rule : rules) {
            rule.clearAttribute();
            rule.setCategory(this);
        }

        //make empty containing instances
        List<BusinessObjectInstance> instances = new ArrayList<BusinessObjectInstance>();
        instances.addAll(records);
        // Emptied first, so the list holds only what addInstance puts back and not the entries
        // unlinkAll restored.
        records.clear();

        for (int i = 0; i < instances.size(); i++) {
            BusinessObjectInstance instance = instances.get(i);
            instance.addInstance();
        }
    }

    @Override
    public String getGraphId() {
        // The graph id is the timestamp string.
        return timestamp;
    }

    public void setGraphId(String id) {
        this.timestamp = id;

        // null is stored as an empty string, so getGraphId never returns null after this call.
        if (timestamp == null) {
            this.timestamp = "";
        }
    }

    public void updateTimestamp() {
        // Day/month/year and 24-hour time at one-second resolution. Two updates in the same second
        // give the same id.
        timestamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
    }

    public String getLowerName() {
        return name.toLowerCase();
    }

    /** The name the editors' bean comparers sort by ("nameToLowerCase"). */
    public String getNameToLowerCase() {
        return getLowerName();
    }

    @Override
    public LegendItem getLegend() {
        return category;
    }

    @Override
    public void setLegend(LegendItem legend) {
        // A null legend clears the category without registering anything.
        if (legend != null) {
            legend.addReference(this);
        }
        category = legend;
    }

    public void addSampleData() {

        //add six empty records
        addRecord(new BusinessObjectInstance(this));
        addRecord(new BusinessObjectInstance(this));
        addRecord(new BusinessObjectInstance(this));
        addRecord(new BusinessObjectInstance(this));
        addRecord(new BusinessObjectInstance(this));
        addRecord(new BusinessObjectInstance(this));

        //sample data
        for (BusinessObjectInstance inst : getRecords()) {
            // Every record, including ones present before the six new ones, gets "sample text" in
            // every current field.
            for (ObjectAttribute field : getFields()) {
                inst.setFieldValue(field, "sample text");
            }
        }

    }

    @Override
    public EVCProjectModel getProject() {
        return project;
    }

    public void addRule(SelectInput rule) {
        if (!rules.contains(rule)) {
            rules.add(rule);
        }
    }

    public void removeRule(SelectInput rule) {
        rules.remove(rule);
    }

    public List<SelectInput> getRules() {
        return rules;
    }

    public void addListener(EventAction listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EventAction listener) {
        listeners.remove(listener);
    }

    public List<EventAction> getListeners() {
        return listeners;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.BUSINESSOBJECT;
    }

    @Override
    public String getDefaultName() {
        return "Data_Master";
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean deep) {
        List<StoredFile<?>> list = new LinkedList<StoredFile<?>>();
        // Only file field values that have a non-null action are collected, in record order and
        // then field order.
        for (BusinessObjectInstance businessObjectInstance : records) {
            for (ObjectAttribute objectAttribute : getFields()) {

                if (businessObjectInstance.getField(objectAttribute) instanceof FileRecordFieldValue &&
                        ((FileRecordFieldValue) businessObjectInstance.getField(objectAttribute)).getAction() != null) {
                    FileRecordFieldValue fv = (FileRecordFieldValue) businessObjectInstance.getField(objectAttribute);
                    list.add(fv.getAction());
                }
            }
        }
        return list;
    }

    public String getApiId() {
        return name;
    }

    public List<ICategory> getApiCategories() {
        List<ICategory> list = new ArrayList<ICategory>();

        // One ObjectCategory for each CATEGORY or MULTICATEGORY field, in field order.
        for (IField field : fields) {
            IField.ApiFieldType type = field.getApiFieldType();
            if (type == IField.ApiFieldType.CATEGORY || type == IField.ApiFieldType.MULTICATEGORY) {
                list.add(new ObjectCategory(field));
            }
        }
        return list;
    }

    public List<IField> getApiFields() {
        // A new list each call, so adding or removing entries in it leaves fields untouched.
        return new ArrayList<IField>(fields);
    }

    public List<IRecord> getApiRecords() {
        return new ArrayList<IRecord>(records);
    }

    public ILegendCategory getApiCategory() {
        return category;
    }

    public ObjectAttribute getFieldByUuid(String uuid) {
        for (ObjectAttribute attr : fields) {
            // Exact, case-sensitive match on uuid. Returns null when nothing matches.
            if (attr.getUuid().equals(uuid)) {
                return attr;
            }
        }
        return null;
    }

    @Override
    public String getKey() {
        return getUuid();
    }

    @Override
    public TeamworkUnitType getUnitType() {
        return TeamworkUnitType.BUSINESS_OBJECT;
    }

    @Override
    public List<TeamworkItem> mergeChildren(List<TeamworkItem> children, List<TeamworkItem> visited) {
        List<TeamworkItem> changed = new ArrayList<TeamworkItem>();
        // The visited list stops the same object from being handled twice when the graph loops
        // back.
        if (visited.contains(this)) {
            return changed;
        }
        visited.add(this);
        if (children.contains(this)) {
            changed.add(this);
        }

        return changed;
    }

    @Override
    public ExpressionProperty getProperty(MutablePropertyType property) {
        // Only VALUE is supported. Any other type returns null, which matches hasProperty.
        if (property == MutablePropertyType.VALUE) {
            return valueProperty;
        }
        return null;
    }

    @Override
    public boolean hasProperty(MutablePropertyType property) {
        if (property == MutablePropertyType.VALUE) {
            return true;
        }
        return false;
    }

    @Override
    public List<ExpressionProperty> getProperties() {
        List<ExpressionProperty> list = new ArrayList<ExpressionProperty>();
        list.add(valueProperty);
        return list;
    }

    private void updateValueProperty() {
        // The records, in the same order (the functions and data views read records), in a list of
        // their own so that a value set by an event leaves the records list as it is.
        List<BusinessObjectInstance> recordList = new ArrayList<BusinessObjectInstance>(records);
        getProperty(MutablePropertyType.VALUE).setInitialValue(recordList);
    }

    /**
     * Returns true whether both records lists have the same size and
     * the same elements in the same order.
     */
    private static boolean recordsEqual(List<BusinessObjectInstance> list1,
                                        List<BusinessObjectInstance> list2) {
        // Order matters. For example, [a, b] against [b, a] is false even though both hold the
        // same records.
        if (list1.size() != list2.size()) {
            return false;
        }

        for (int i = 0; i < list1.size(); i++) {
            if (!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean fieldsEqual(ArrayList<ObjectAttribute> fields1,
                                       ArrayList<ObjectAttribute> fields2) {

        if (fields1.size() != fields2.size()) {
            return false;
        }

        for (int i = 0; i < fields1.size(); i++) {
            if (!fields1.get(i).equals(fields2.get(i))) {
                return false;
            }
        }
        return true;
    }


    @Override
    public Object getReferenced() {
        // Returns a fresh copy with no project and a new uuid, not this object.
        return copy();
    }

    // The classic views bound to this data master: the lists showing its records and the
    // selections offering them.
    private List<GridView> listados = new ArrayList<GridView>();
    private List<SelectBOAttribute> categoryItems = new ArrayList<SelectBOAttribute>();

    public void addListListado(GridView listado) {
        if (!listados.contains(listado)) {
            listados.add(listado);
        }
    }

    public void removeListado(GridView listado) {
        listados.remove(listado);
    }

    public List<GridView> getListListado() {
        return listados;
    }

    public List<SelectBOAttribute> getCategoryItems() {
        return categoryItems;
    }

    public void addCategoryItem(SelectBOAttribute categoryItem) {
        if (!categoryItems.contains(categoryItem)) {
            categoryItems.add(categoryItem);
        }
    }

    public void removeCategoryItem(SelectBOAttribute categoryItem) {
        categoryItems.remove(categoryItem);
    }


    /** The fields, under the name the older callers use. */
    public ArrayList<ObjectAttribute> getlistObjectAttribute() {
        return getFields();
    }


    /** The records' value property, under the name the older callers use. */
    public ExpressionProperty getMutableValue() {
        return getProperty(MutablePropertyType.VALUE);
    }

    /** Sets the records' value property (a list of records). */
    public void setMutableValue(Object value) {
        getMutableValue().setValue(value);
    }

    /** The defined records, the value the data master shows before events change it. */
    public Object getDefaultValue() {
        return getRecords();
    }

    /** Gives the records' value property the defined records again. */
    public void resetValue() {
        // Records are copied so that edits through the value leave the defined records untouched.
        List<BusinessObjectInstance> newDefault = new ArrayList<BusinessObjectInstance>();
        for (BusinessObjectInstance record : records) {
            newDefault.add(record.copy());
        }
        getMutableValue().setValue(newDefault);
    }

    /** The fields that describe a record (the older files flag them), a subset of the fields, without duplicates. */
    private ArrayList<ObjectAttribute> descriptor = new ArrayList<ObjectAttribute>();

    public ArrayList<ObjectAttribute> getDescriptor() {
        return descriptor;
    }

    public void addObjectAttributeToDescriptor(ObjectAttribute objectAttribute) {
        if (fields.contains(objectAttribute) && !descriptor.contains(objectAttribute)) {
            descriptor.add(objectAttribute);
        }
    }


    /** The older name of addListener: an event action that targets this object. */
    public void addTargetEventAction(EventAction eventAction) {
        addListener(eventAction);
    }


    public void removeTargetEventAction(EventAction eventAction) {
        removeListener(eventAction);
    }


    public List<EventAction> getTargetEventActions() {
        return getListeners();
    }


    /** The classic teamwork id of the data master: its key (uuid). */
    @Override
    public String getTeamworkID() {
        return getKey();
    }


    /**
     * The classic dependant units: the visited list stops repeated visits; a data master adds only
     * itself, when listed in includeList, and has no further dependencies.
     */
    @Override
    public List<ITeamworkUnit> getDependantUnits(List<ITeamworkUnit> includeList, List<ITeamworkUnit> visitedList) {
        List<ITeamworkUnit> listDependencies = new ArrayList<ITeamworkUnit>();
        if (visitedList.contains(this)) {
            return listDependencies;
        }
        visitedList.add(this);
        if (includeList.contains(this)) {
            listDependencies.add(this);
        }
        return listDependencies;
    }

    /** The fields under the name the editing operations use for them. */
    public ArrayList<ObjectAttribute> getAttributes() {
        return getFields();
    }

    public boolean addAttribute(ObjectAttribute attribute) {
        return addField(attribute);
    }

    /**
     * The elements bound to this data master's fields inside the data views that show it (each
     * view's bound elements, view by view).
     */
    public List<com.synezo.evc.model.actions.interfaces.ActionComponent> getBoundElements() {
        List<com.synezo.evc.model.actions.interfaces.ActionComponent> bound = new ArrayList<com.synezo.evc.model.actions.interfaces.ActionComponent>();
        for (AbstractDataView view : getActions()) {
            bound.addAll(com.synezo.util.datamanage.DataMasterUtils.getBoundElements(view));
        }
        return bound;
    }

    /** The attribute of the given name (getObjectAttribute). */
    public ObjectAttribute a(String name) {
        return getObjectAttribute(name);
    }

    /** Registers the data view as one bound to this data master (addAction). */
    public void a(AbstractDataView view) {
        addAction(view);
    }

    /** The data view is no longer bound to this data master (removeAction). */
    public void b(AbstractDataView view) {
        removeAction(view);
    }

    /** The given action no longer listens to this data master (removeListener). */
    @Override
    public void b(EventAction action) {
        removeListener(action);
    }

    public boolean isInLibrary() {
        return inLibrary;
    }

    public void setInLibrary(boolean inLibrary) {
        this.inLibrary = inLibrary;
    }

    /** Whether a data view (list, grid) of the project shows this data master. */
    public boolean isContainerReference() {
        return !getActions().isEmpty();
    }
}
