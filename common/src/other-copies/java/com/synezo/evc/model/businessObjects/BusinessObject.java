/*
 * Models a data table: an ordered list of attributes (columns), a descriptor subset of them, and a
 * list of instances (rows) that also backs a MutableValue. It also tracks grids, category items, a
 * legend and event actions. The table is registered with a BusinessObjectsManager, and setName
 * removes and re-adds it so the registration follows the new name. removeBusinessObject and
 * restore form a pair: removal detaches each attribute, category item and instance but puts them
 * back in the lists, and restore replays them in that order. The IDataMaster methods give read
 * views of fields, records and categories.
 */
package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.actions.SimpleCategoryItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.businessLogic.MutableValue;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.prototyper.api.ui.data.ICategory;
import com.synezo.prototyper.api.ui.data.IDataMaster;
import com.synezo.prototyper.api.ui.data.IField;
import com.synezo.prototyper.api.ui.data.IRecord;
import com.synezo.prototyper.api.ui.legend.ILegendCategory;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.util.datamanage.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class Wraps a data table
 *
 *
 */
public class BusinessObject extends AbstractIdentifiedModel implements GraphAware, ICategorizableItem, IMutableValueItem, IDataMaster, ITeamworkUnit {

    /**
     * Only P_BO_RENAME and P_BO_MODIFY_ATTRIBUTE are fired by this class.
     */
    public static final String P_BO_CREATE = "p_bo_create"; //$NON-NLS-1$
    public static final String P_BO_DELETE = "p_bo_delete"; //$NON-NLS-1$
    public static final String P_BO_RENAME = "p_bo_rename";//$NON-NLS-1$
    public static final String P_BO_MODIFY_ATTRIBUTE = "p_bo_modify_attribute";//$NON-NLS-1$
    public static final String P_BO_SELECTED = "p_bo_selected"; //$NON-NLS-1$
    public static final String P_BO_FOCUS_LOCATION = "p_bo_focus"; //$NON-NLS-1$

    /*
     * Data table's name
     */
    private String name;

    /** List of business object's attributes */
    private ArrayList<ObjectAttribute> listObjectAttribute;

    /**
     * addObjectAttributeToDescriptor accepts only members of listObjectAttribute, and
     * removeObjectAttribute drops from both lists. setDescriptor sets the list without that check.
     */
    private ArrayList<ObjectAttribute> descriptor;

    /**
     * List of one or more BusinessObjectInstance objects. You can see a table
     * defined as a concept(class schema) and a list of instances in it
     */
    private ArrayList<BusinessObjectInstance> defaultValue;

    /** List of One o more list objects */
    private ArrayList<GridView> listListado;

    /** Defines the last entry to the business object */
    private String lastDate;

    /**
     * Null for objects made by getClone until setBoManager is called.
     */
    BusinessObjectsManager boManager;
    private List<SelectBOAttribute> listCategoryItems;
    /**
     * Maps each category item turned into a simple category item during removeBusinessObject to
     * its replacement, so restore can reverse the change.
     */
    private HashMap<SelectBOAttribute, SimpleCategoryItem> hashCategoryItems;

    private LegendItem legendItem = null;

    /**
     * Built over the defaultValue list object itself, with List.class as its type.
     */
    private MutableValue mutable;

    /**
     * A plain list, so the same action can be added twice.
     */
    protected List<EventAction> targetEventActions = new ArrayList<EventAction>();

    /**
     * Constructor
     *
     * @param baseName Table base name
     * @param boManager
     */
    public BusinessObject(String baseName, BusinessObjectsManager boManager) {
        super();
        this.uuid = getNewUUID();
        this.name = baseName;
        this.listObjectAttribute = new ArrayList<ObjectAttribute>();
        this.descriptor = new ArrayList<ObjectAttribute>();
        this.defaultValue = new ArrayList<BusinessObjectInstance>();
        this.listListado = new ArrayList<GridView>();
        this.listCategoryItems = new ArrayList<SelectBOAttribute>();
        this.hashCategoryItems = new HashMap<SelectBOAttribute, SimpleCategoryItem>();
        // Must come after defaultValue is assigned, because that list is passed in.
        this.mutable = new MutableValue(this, this.defaultValue, List.class);
        this.boManager = boManager;
        this.uuid = this.getNewUUID();
        // Stamps the creation time as the last entry.
        updateLastDate();
    }

    public BusinessObject(String baseName, String concepIcon, BusinessObjectsManager boManager) {
        super();
        this.uuid = getNewUUID();
        this.name = baseName;
        this.listObjectAttribute = new ArrayList<ObjectAttribute>();
        this.defaultValue = new ArrayList<BusinessObjectInstance>();
        this.listListado = new ArrayList<GridView>();
        this.descriptor = new ArrayList<ObjectAttribute>();
        this.boManager = boManager;
        this.listCategoryItems = new ArrayList<SelectBOAttribute>();
        this.hashCategoryItems = new HashMap<SelectBOAttribute, SimpleCategoryItem>();
        this.mutable = new MutableValue(this, this.defaultValue, List.class);
        this.uuid = this.getNewUUID();
        updateLastDate();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.synezo.evc.model.IModelComponent#getName()
     */
    @Override
    public String getName() {
        return name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.synezo.evc.model.IModelComponent#setName(java.lang.String)
     */
    @Override
    public void setName(String newName) {
        // newName must be non-null because equals is called on it. The same name is a no-op with
        // no event. Removal happens under the old name before the field changes, and re-adding
        // happens under the new one.
        if (!newName.equals(getName())) {
            if (getBoManager() != null) {
                getBoManager().removeBusinessObject(this, false);
            }
            this.name = newName;
            if (getBoManager() != null) {
                getBoManager().addBusinessObject(this, false);
            }
            firePropertyChange(BusinessObject.P_BO_RENAME, null, null);
        }
    }

    /**
     * Removes the list of attributes
     */
    public void removeListObjectAttributes() {
        // Only the attribute list is cleared; the descriptor is left as is.
        listObjectAttribute.clear();
        firePropertyChange(BusinessObject.P_BO_MODIFY_ATTRIBUTE, null, null);
    }

    /**
     * Returns the list of attributes
     *
     * @return
     */
    public ArrayList<ObjectAttribute> getlistObjectAttribute() {
        return listObjectAttribute;
    }

    /**
     * Case-insensitive, and the first match in column order wins: "price" finds an attribute named
     * "Price". Returns null when nothing matches.
     */
    public ObjectAttribute getObjectAttribute(String name) {
        for (ObjectAttribute oa : this.listObjectAttribute) {
            if (oa.getName().equalsIgnoreCase(name)) {
                return oa;
            }
        }
        return null;
    }

    /**
     * Lets a caller skip attributes already taken when names repeat. exclusionList must be
     * non-null.
     */
    public ObjectAttribute getObjectAttribute(String name, List<ObjectAttribute> exclusionList) {
        for (ObjectAttribute oa : this.listObjectAttribute) {
            if (oa.getName().equalsIgnoreCase(name) && !exclusionList.contains(oa)) {
                return oa;
            }
        }
        return null;
    }

    /**
     * Returns the list of names of attributes
     *
     * @return
     */
    public List<String> getListObjectAttribute() {
        // A new list of names in column order on each call.
        List<String> array = new ArrayList<String>();
        for (ObjectAttribute oa : this.listObjectAttribute) {
            array.add(oa.getName());
        }
        return array;
    }

    /**
     * Adds a grid
     * @param listado
     */
    public void addListListado(GridView listado) {
        // Duplicates, judged by equals, are ignored.
        if (!listListado.contains(listado)) {
            listListado.add(listado);
        }
    }

    /**
     * Removes a grid
     * @param listado
     */
    public void removeListado(GridView listado) {
        listListado.remove(listado);
    }

    /**
     * Returns a list of instances
     *
     * @return
     */
    public List<BusinessObjectInstance> getListBusinessObjectInstance() {
        // Returns the live list, so changes made by the caller reach the table.
        return defaultValue;
    }

    /**
     * Adds an instance
     * @param boi
     */
    public void addBusinessObjectInstance(BusinessObjectInstance boi) {
        // Unlike grids and category items, there is no duplicate check here.
        defaultValue.add(boi);
    }

    /**
     * Adds an attribute to the list of attributes
     *
     * @param objectAttribute
     * @return true if the attribute is added. false otherwise.
     */
    public boolean addObjectAttribute(ObjectAttribute objectAttribute) {
        // Passing size() lands in the append branch below.
        return addObjectAttribute(objectAttribute, listObjectAttribute.size());
    }

    /**
     * Adds an attribute to the list of attributes
     *
     * @param objectAttribute
     * @return true if the attribute is added. false otherwise.
     */
    public boolean addObjectAttribute(ObjectAttribute objectAttribute, int position) {
        // An attribute already present, judged by equals, is rejected with false and no event.
        boolean result = !listObjectAttribute.contains(objectAttribute);
        if (result) {
            // With 3 attributes, position 1 inserts at index 1 and shifts the rest. Positions 3,
            // -1 or 10 append at the end.
            if (position > -1 && position < listObjectAttribute.size()) {
                listObjectAttribute.add(position, objectAttribute);
            } else {
                listObjectAttribute.add(objectAttribute);
            }
            // The added attribute is sent as the new value.
            firePropertyChange(BusinessObject.P_BO_MODIFY_ATTRIBUTE, null, objectAttribute);
        }
        return result;
    }

    /**
     * Removes the attribute from the list of attributes and from the descriptor list
     *
     * @param objAtt
     */
    public void removeObjectAttribute(ObjectAttribute objAtt) {
        // The event fires only if the attribute was present, but the descriptor removal below runs
        // either way.
        if (listObjectAttribute.remove(objAtt)) {
            firePropertyChange(BusinessObject.P_BO_MODIFY_ATTRIBUTE, objAtt, null);
        }
        this.removeObjectAttributeFromDescriptor(objAtt);
    }

    /**
     * Deletes a business object instance
     *
     * @param boInst
     */
    public void removeBusinessObjectInstance(BusinessObjectInstance boInst) {
        defaultValue.indexOf(boInst);
        // Removes the first equal element and fires no event.
        defaultValue.remove(boInst);
    }

    /**
     * It returns the manager of business objects
     *
     * @return
     */
    public BusinessObjectsManager getBoManager() {
        return boManager;
    }

    public ArrayList<GridView> getListListado() {
        return this.listListado;
    }

    public void removeBusinessObject() {
        // A fresh iterator is taken after each call, and the loop ends only when the list is
        // empty. Each removeObjectAttribute call must therefore take its attribute out of
        // listObjectAttribute.
        Iterator<ObjectAttribute> itObjAt = listObjectAttribute.iterator();
        List<ObjectAttribute> reatachObjectAttributes = new ArrayList<ObjectAttribute>();
        while (itObjAt.hasNext()) {
            ObjectAttribute oa = itObjAt.next();
            oa.removeObjectAttribute();
            reatachObjectAttributes.add(oa);
            itObjAt = listObjectAttribute.iterator();
        }
        // Puts every attribute back so restore can call restore on each one.
        listObjectAttribute.addAll(reatachObjectAttributes);
        Iterator<SelectBOAttribute> itCatIt = listCategoryItems.iterator();
        List<SelectBOAttribute> reatachCategoryItems = new ArrayList<SelectBOAttribute>();
        // As above, the loop ends only when listCategoryItems is empty, so the body's calls must
        // take sboa out of that list.
        while (itCatIt.hasNext()) {
            SelectBOAttribute sboa = itCatIt.next();
            reatachCategoryItems.add(sboa);
            if (hashCategoryItems.containsKey(sboa)) {// items already transformed are swapped for their simple category item in the container; the rest get transformed
                IItemContainer itemgroup = sboa.getContainerParent();
                if (itemgroup != null && itemgroup.getIItems().contains(sboa)) {
                    itemgroup.addIItem(this.hashCategoryItems.get(sboa), sboa);
                    itemgroup.removeIItem(sboa);
                }
                sboa.removeReferences();
            } else {
                SimpleCategoryItem simpleCat = Utils.transformIntoSimpleCategory(sboa);
                // Records the replacement. A later removal of the same table then takes the branch
                // above for this item.
                hashCategoryItems.put(sboa, simpleCat);
            }
            itCatIt = listCategoryItems.iterator();
        }
        listCategoryItems.addAll(reatachCategoryItems);
        List<BusinessObjectInstance> reatachInstances = new ArrayList<BusinessObjectInstance>();
        // Works on a copy because inst.remove() may change defaultValue while the loop runs.
        reatachInstances.addAll(this.defaultValue);
        for (int i = 0; i < reatachInstances.size(); i++){
            BusinessObjectInstance inst = reatachInstances.get(i);
            inst.remove();
        }
        // Puts the instances back so restore can find them.
        defaultValue.addAll(reatachInstances);
        // The manager is unregistered last, and boManager must be non-null here.
        boManager.removeBusinessObject(this);
    }

    @Override
    public BusinessObject getClone() {
        // Clones under the same name.
        return getClone(this.name);
    }

    public BusinessObject getClone(String name) {
        // The clone has no manager until setBoManager is called. It takes the given name.
        BusinessObject clon = new BusinessObject(name, null);
        ArrayList<ObjectAttribute> cloneListObjectAttribute = new ArrayList<ObjectAttribute>();
        ArrayList<ObjectAttribute> cloneDescriptors = new ArrayList<ObjectAttribute>();
        // Copies attributes, descriptor membership and instances. Grids, category items, the
        // legend and event actions are not copied.
        for (ObjectAttribute objectAttribute : this.listObjectAttribute) {
            ObjectAttribute cloneObjectAttribute = objectAttribute.getClone();
            // Descriptor order follows column order: attributes [A, B, C] with descriptor [C, A]
            // give a clone descriptor of [A', C'].
            if (getDescriptor().contains(objectAttribute)) {
                cloneDescriptors.add(cloneObjectAttribute);
            }
            // Each copied attribute points to the clone, not to this table.
            cloneObjectAttribute.setBusinessObjectAsociated(clon);
            cloneListObjectAttribute.add(cloneObjectAttribute);
        }
       
         // Replaces the empty lists that the clone's constructor made.
         clon.setListObjectAttribute(cloneListObjectAttribute);
        clon.setDescriptor(cloneDescriptors);
        for (BusinessObjectInstance inst : defaultValue) {
            // Instances are cloned after the clone has its attributes, and each copy is given the
            // clone as its owner.
            BusinessObjectInstance newInst = inst.getClone(clon);
            clon.addBusinessObjectInstance(newInst);

        }
        return clon;
    }

    public void setListListado(ArrayList<GridView> listListado) {
        this.listListado = listListado;
    }

    public void setListObjectAttribute(ArrayList<ObjectAttribute> listObjectAttribute) {
        this.listObjectAttribute = listObjectAttribute;
    }

    public void setBoManager(BusinessObjectsManager boManager) {
        this.boManager = boManager;
    }

    /**
     * Restores the business object after a remove
     */
    public void restore() {
        // Re-registers first, so boManager must be set, which a clone only gets through
        // setBoManager.
        boManager.addBusinessObject(this);

        Iterator<ObjectAttribute> i = listObjectAttribute.iterator();
        while (i.hasNext()) {
            ObjectAttribute currentObjAttToRestore = i.next();
            currentObjAttToRestore.restore();
            // Only the first attribute is added, and only when the descriptor is empty. Attributes
            // [A, B] with an empty descriptor give [A].
            if (this.getDescriptor().size() == 0) {
                this.addObjectAttributeToDescriptor(currentObjAttToRestore);
            }
        }
        // Replays every recorded transform. The map is not cleared, so the records remain.
        Iterator<SelectBOAttribute> it = hashCategoryItems.keySet().iterator();
        while (it.hasNext()) {
            SelectBOAttribute key = it.next();
            SimpleCategoryItem val = hashCategoryItems.get(key);
            Utils.restoreTransformIntoSimpleCategory(val, key);
        }
        List<BusinessObjectInstance> reatachInstances = new ArrayList<BusinessObjectInstance>();
        reatachInstances.addAll(this.defaultValue);
        // defaultValue stays empty unless each inst.restore() adds its instance back.
        defaultValue.clear();
        for (int index = 0; index < reatachInstances.size(); index++){
            BusinessObjectInstance inst = reatachInstances.get(index);
            inst.restore();
        }
    }

    /**
     * @return the descriptor
     */
    public ArrayList<ObjectAttribute> getDescriptor() {
        // Returns the live list.
        return descriptor;
    }

    /**
     * @param descriptor the descriptor to set
     */
    public void setDescriptor(ArrayList<ObjectAttribute> descriptor) {
        this.descriptor = descriptor;
    }

    public void addObjectAttributeToDescriptor(ObjectAttribute objectAttribute) {
        if (listObjectAttribute.contains(objectAttribute) && !descriptor.contains(objectAttribute)) {
            descriptor.add(objectAttribute);
        }
    }

    /**
     * Removes an attribute of the descriptor list.
     *
     * @param objectAttribute
     */
    public void removeObjectAttributeFromDescriptor(ObjectAttribute objectAttribute) {
        this.descriptor.remove(objectAttribute);
    }

    /**
     * Deletes all attributes descriptor list.
     */
    public void clearDescriptorList() {
        // A new list is assigned rather than clearing the old one, so a list obtained earlier from
        // getDescriptor keeps its contents.
        this.descriptor = new ArrayList<ObjectAttribute>();
    }

    /**
     * Return the last entry to the business object
     */
    @Override
    public String getLastDate() {
        return lastDate;
    }

    /**
     * Sets the entry date of business object
     */
    public void setLastDate(String date) {
        this.lastDate = date;
        // Null is stored as an empty string, so this setter never leaves null.
        if (date == null) {
            this.lastDate = "";//$NON-NLS-1$
        }
    }

    /**
     * Sets the entry date of business object to the current time
     */
    public void updateLastDate() {
        // Day/month/four-digit year with 24-hour time, in the default time zone and locale.
        this.lastDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new java.util.Date());//$NON-NLS-1$
    }

    public String getNameToLowerCase() {
        return this.name.toLowerCase().toLowerCase();
    }

    @Override
    public LegendItem getLegend() {
        return legendItem;
    }

    @Override
    public void setLegend(LegendItem legend) {
        // A null legend clears the field without notifying any legend.
        if (legend != null) {
            legend.addCategorizableItem(this);
        }
        legendItem = legend;
    }

    /**
     * This method creates three default instances filled with the default
     * values of the defined object attributes.
     */
    public void createDefaultInstances() {

        BusinessObjectInstance boInstance1 = new BusinessObjectInstance(this);
        // The three new instances are appended to any existing ones.
        addBusinessObjectInstance(boInstance1);

        BusinessObjectInstance boInstance2 = new BusinessObjectInstance(this);
        addBusinessObjectInstance(boInstance2);

        BusinessObjectInstance boInstance3 = new BusinessObjectInstance(this);
        addBusinessObjectInstance(boInstance3);

        // Loops over all instances, so instances added earlier also have their values overwritten
        // by defaults. Two existing instances give five filled rows.
        for (BusinessObjectInstance instance : this.getListBusinessObjectInstance()) {
            for (ObjectAttribute attribute : this.getlistObjectAttribute()) {
                String text = attribute.getAttributeType().getDefaultValue();
                if (text == null) {
                    // Used when an attribute type has no default value.
                    text = "sample text"; //$NON-NLS-1$
                }
                instance.setAtribute(attribute, text);
            }
        }

    }

    @Override
    public EVCProjectModel getProject() {
        // Requires a manager; a clone without setBoManager fails here.
        return this.getBoManager().getProject();
    }

    public void addCategoryItem(SelectBOAttribute item){
        // Duplicates, judged by equals, are ignored.
        if (!listCategoryItems.contains(item))
            listCategoryItems.add(item);
    }
    
    public void removeCategoryItem(SelectBOAttribute item){
        this.listCategoryItems.remove(item);
    }
    
    public List<SelectBOAttribute> getCategoryItems(){
        return listCategoryItems;
    }

    /**
    *
    * @param eventAction
    */
   public void addTargetEventAction(EventAction eventAction) {
       this.targetEventActions.add(eventAction);
   }

   /**
    *
    * @param eventAction
    */
   public void removeTargetEventAction(EventAction eventAction) {
       this.targetEventActions.remove(eventAction);
   }

   /**
    *
    * @return the target event actions
    */
   public List<EventAction> getTargetEventActions() {
       return this.targetEventActions;
   }

   @Override
   public MutableValue getMutableValue() {
       return this.mutable;
   }

    @Override
    public void resetValue() {
        // The mutable value gets copies made by boi.getClone(), and defaultValue itself is left
        // unchanged.
        List<BusinessObjectInstance> newDefault = new ArrayList<BusinessObjectInstance>();
        for (BusinessObjectInstance boi : defaultValue) {
            newDefault.add(boi.getClone());
        }
        
        this.getMutableValue().setValue(newDefault);
    }

    @Override
    public void setMutableValue(Object value) {
        // An unchecked cast: a value that is not a List fails here with ClassCastException.
        this.setMutableValue((List<BusinessObjectInstance>) value);
    }

    public void setMutableValue(List<BusinessObjectInstance> value) {
        mutable.setValue(value);
    }

    @Override
    public Object getDefaultValue() {
        // The same list that getListBusinessObjectInstance returns.
        return this.defaultValue;
    }
    
    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.BUSINESSOBJECT;
    }
    
    @Override
    public  String getBaseId() {
        // The same constant for every table.
        return "Data_Master"; //$NON-NLS-1$
    }
    
    @Override
    public String getUserId() {
        return this.name;
    }

    @Override
    public List<EVCFileHandler<?>> getResources(boolean includeGenerated) {
	    List<EVCFileHandler<?>> resources = new LinkedList<EVCFileHandler<?>>();
	    ObjectAttribute objAtt;
	    // Goes row by row and then column by column. Cells that are not image cells, or that have
	    // no image, are skipped.
	    for (BusinessObjectInstance boi : this.defaultValue) {
	      for (Iterator<ObjectAttribute> en1 = getlistObjectAttribute().iterator(); en1.hasNext();) {
	    	  objAtt = en1.next();
		        if (boi.getObjectAttributeInstance(objAtt) instanceof ImageAttributeInstance) {
		          if (((ImageAttributeInstance) boi.getObjectAttributeInstance(objAtt)).getImage() != null) {
		              resources.add(((ImageAttributeInstance) boi.getObjectAttributeInstance(objAtt)).getImage());
		          }
		        }
	      }
	    }
	    return resources;
    }
    
    public String getApiId(){
        return this.name;
    }
    
    public List<ICategory> getApiCategories(){
        List<ICategory> categoryFields = new ArrayList<ICategory>();
        for (Iterator it = this.listObjectAttribute.iterator(); it.hasNext();) {
            // Every attribute is cast to IField, and only category and multicategory fields are
            // wrapped.
            IField field = (IField) it.next();
            IField.ApiFieldType fieldType = field.getApiFieldType();
            if(fieldType == IField.ApiFieldType.CATEGORY || fieldType == IField.ApiFieldType.MULTICATEGORY)
                categoryFields.add(new ObjectAttributeCategory(field));
        }
        return categoryFields;
    }
    
    public List<IField> getApiFields(){
        // A new list, so adding to it or removing from it does not change the table, but the
        // attribute objects are shared.
        return new ArrayList<IField>(this.listObjectAttribute);
    }
    
    public List<IRecord> getApiRecords(){
        // Also a new list, sharing the same instance objects.
        return new ArrayList<IRecord>(this.defaultValue);
    }
    
    public ILegendCategory getApiCategory(){
        return this.legendItem;
    }

    public ObjectAttribute getObjectAttributeFromId(String attId) {
        for(Iterator i = this.listObjectAttribute.iterator(); i.hasNext();){
            ObjectAttribute at = (ObjectAttribute) i.next();
            // Exact, case-sensitive uuid match; returns null when none matches.
            if (at.getUuid().equals(attId))
                return at;
        }
        return null;
        
    }
    
    @Override
    public String getTeamworkID(){
        return this.getUuid();
    }
    
    @Override
    public TeamworkUnitType getUnitType(){
    	return TeamworkUnitType.BUSINESS_OBJECT;
    
   }

    public MutableValue getMutable() {
        return mutable;
    }

    public void setMutable(MutableValue mutable) {
        // Replaces the wrapper built in the constructor. The new one is not tied to defaultValue
        // by this method.
        this.mutable = mutable;
    }

    @Override
    public List<ITeamworkUnit> getDependantUnits(List<ITeamworkUnit> includeList, List<ITeamworkUnit> visitedList){
        List<ITeamworkUnit> listDependencies = new ArrayList<ITeamworkUnit>();
        // The visited check stops repeat visits. A table already visited adds nothing.
        if (visitedList.contains(this))
            return listDependencies;
        
        visitedList.add(this);
        
        // The result holds at most this table: [this] when it is in includeList, otherwise empty.
        // No other units are visited.
        if (includeList.contains(this))
            listDependencies.add(this);
        
        return listDependencies;
    }
}
