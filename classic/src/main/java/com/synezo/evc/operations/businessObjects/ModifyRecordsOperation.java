/*
 * Loads rows of values into a business object as new instances, optionally replacing the existing
 * ones, and supports undo and redo. doOperation reads the rows, the attribute names that label
 * their columns and a replace flag, snapshots the current records, builds one
 * BusinessObjectInstance per row, then registers property changes on dependent data views,
 * attributes and category items. undo swaps the current records back for the snapshot, and redo
 * refills the instances that doOperation built, so doOperation must run before either.
 */
package com.synezo.evc.operations.businessObjects;

import com.synezo.evc.gui.dialogs.StringList;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.FileRecordFieldValue;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

public class ModifyRecordsOperation extends Operation {
	private BusinessObject businessObject;
	/**
	 * Records present before doOperation ran, captured whether or not they are then deleted; undo
	 * restores exactly these.
	 */
	private List<BusinessObjectInstance> originalInstances;
	/**
	 * Instances built by doOperation in row order; redo reuses them by row index instead of
	 * creating new ones.
	 */
	private List<BusinessObjectInstance> createdInstances;
	
	private Boolean replaceExisting;
	private List<StringList> records;
	private List<String> attributeNames;

	public ModifyRecordsOperation(AbstractModel model) {
		super(model);
		businessObject = (BusinessObject) model;
		originalInstances = new ArrayList<BusinessObjectInstance>();
		createdInstances = new ArrayList<BusinessObjectInstance>();
	}
	
	@Override
	public int doOperation(List<OperationParameter> p) {
		
		int res = 0;
		
		// Parameter order is fixed: rows, column attribute names, replace flag. Each row must hold
		// at least as many values as there are names, because value j is read for name j.
		records = (List<StringList>) p.get(0).getValue();
		attributeNames = (List<String>) p.get(1).getValue();
		replaceExisting = (Boolean) p.get(2).getValue();
		
		originalInstances.addAll(businessObject.getRecords());
		// The Boolean is auto-unboxed here, so a null replace flag throws.
		if (replaceExisting)
			removeAllInstances();
		
		BusinessObjectInstance inst;
		List<String> fields = null;
		for(int i = 0; i < records.size(); i++){
			fields = records.get(i).getValues();
			
			// each record becomes a businessObjectInstance
			inst = new BusinessObjectInstance(businessObject);
			for (int j = 0; j < attributeNames.size(); j++) {
				// Names are matched to columns by position, and a name the business object lacks
				// skips that column. Example: names [a, x, b] with no attribute x store row values
				// 0 and 2 and ignore value 1.
				ObjectAttribute objectAttribute = businessObject.getObjectAttribute(attributeNames.get(j));
				
				if(objectAttribute != null){
					inst.setAtribute(objectAttribute, fields.get(j));
					// When the stored value for this attribute is a FileRecordFieldValue,
					// loadFile(true) is called on it as it is set.
					if(inst.getObjectAttributeInstance(objectAttribute) instanceof FileRecordFieldValue){
						((FileRecordFieldValue)inst.getObjectAttributeInstance(objectAttribute)).loadFile(true);
					}
				}
				
			}
			
			createdInstances.add(inst);
			businessObject.addRecord(inst);
		}
		
		// Each data view's canvas object is registered for redo, and so is every attribute, once
		// per data view; a view without a canvas object adds only the attribute records.
		List<AbstractDataView> lsDV = (List) businessObject.getActions();
		for (AbstractDataView dv : lsDV) {
			if (dv.getCanvasObject()!=null){
				addRedoProperty(new PropertyChangeRecord(dv.getCanvasObject(), "_property"));
			}
			List<ObjectAttribute> listObjectAttribute = (List) businessObject.getlistObjectAttribute();
			for (ObjectAttribute attribute : listObjectAttribute) {
				addRedoProperty(new PropertyChangeRecord(attribute, "_property"));
			}
		}
		
		List<SelectBOAttribute> listBOAttibuteItem = (List) businessObject.getCategoryItems();
		for (SelectBOAttribute selectBOAItem : listBOAttibuteItem) {
			addRedoProperty(new PropertyChangeRecord(selectBOAItem, "_property"));
		}
		
		return res;
	}

	private void removeAllInstances() {
		// Iterates over a copy of the record list, so the loop is unaffected if deleteInstance
		// changes the business object's records.
		List<BusinessObjectInstance> lsBOInst = new ArrayList<BusinessObjectInstance>(businessObject.getRecords());
		for (BusinessObjectInstance businessObjectInstance : lsBOInst) {
			businessObjectInstance.deleteInstance();
		}
	}

	/**
	 * Deletes every current record, the new ones and any originals kept when not replacing, then
	 * re-adds the snapshot, so the business object ends with exactly its earlier records.
	 */
	@Override
	public int undo() {
		
		// removes all created instances
		removeAllInstances();
		
		// and restores the original 
		for(BusinessObjectInstance b : originalInstances){
			b.addInstance();
		}
		List<AbstractDataView> lsDV = (List) businessObject.getActions();
		for (AbstractDataView dv : lsDV) {
			addUndoProperty(new PropertyChangeRecord(dv.getCanvasObject(), "_property"));
			List<ObjectAttribute> listObjectAttribute = (List) businessObject.getlistObjectAttribute();
			for (ObjectAttribute attribute : listObjectAttribute) {
				addUndoProperty(new PropertyChangeRecord(attribute, "_property"));
			}
		}
		return priority;
	}
	
	@Override
	public int redo() {
		int res = 0;
		
		if (replaceExisting)
			removeAllInstances();
		
		BusinessObjectInstance inst;
		List<String> fields;
		for(int i = 0; i < records.size(); i++){
			fields = records.get(i).getValues();
			
			// each record is applied again to its previously created businessObjectInstance
			inst = createdInstances.get(i);
			for (int j = 0; j < attributeNames.size(); j++) {
				ObjectAttribute objectAttribute = businessObject.getObjectAttribute(attributeNames.get(j));
				
				if(objectAttribute != null){
					inst.setAtribute(objectAttribute, fields.get(j));
				}
				
			}
			
			businessObject.addRecord(inst);
		}
		
		return res;
	}

	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public List<AbstractModel> getSelectionModels() {
		List<AbstractModel> result = new ArrayList<>();
		// The business object itself is selected after both the operation and its undo.
		result.add(businessObject);
		return result;
	}

	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		return getSelectionModels();
	}
}
