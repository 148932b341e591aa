/*
 * Collects a data-master's name, field descriptions and record values into the settings of a
 * ModifyDataMasterOperation and executes it on the command stack. Fields and records are flattened
 * into nested lists, so the operation receives plain values instead of model objects. The
 * viewRecords flag is passed through as a setting; it is false here and ModifyRecordsAction sets
 * it to true.
 */
package com.synezo.evc.gui.main.actions.datamaster;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.FileRecordFieldValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.datamaster.ModifyDataMasterOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A class that abstracts a user action to modify a data-master.
 * The action loads the data-master's field list and records, optionally opening the records view.
 */
public class ModifyDataMasterAction extends Action{

	
	protected EvcBaseOperation operation;
	/**
	 * Sent to the operation as VIEW_RECORDS; it is protected so ModifyRecordsAction can turn it
	 * on.
	 */
	protected boolean viewRecords = false;
	protected BusinessObject dataMaster;
	
	public ModifyDataMasterAction(BusinessObject dataMaster){
		this.dataMaster = dataMaster;
	}
	
	/*
	 * Loads the data-master's fields and records into a modify operation and runs it
	 */
	@Override
	public ActionStatus run() {
		
		operation = new ModifyDataMasterOperation(dataMaster);
		operation.getSettings().put(ParameterKeyType.NAME.name(), dataMaster.getName());
		
		List<List<Object>> fields = new ArrayList<>();
		// Each field becomes [name, type, allowed values, uuid]; consumers of FIELD_LIST read
		// entries by this position.
		for (ObjectAttribute field : dataMaster.getFields()){
			List<Object> attrib = new ArrayList<>();
			attrib.add(field.getName());
			attrib.add(field.getType());
			attrib.add(field.getValues());
			attrib.add(field.getUuid());
			fields.add(attrib);
		}
		operation.getSettings().put(ParameterKeyType.FIELD_LIST.name(), fields);
		
		// One inner list per record, with values in the same order as FIELD_LIST, so entry j of a
		// record belongs to field j.
		List<List<Object>>records = new ArrayList<>();
		for (BusinessObjectInstance record : dataMaster.getRecords()){
			List<Object> recs =  new ArrayList<>();
			for (ObjectAttribute field : dataMaster.getFields()){
				Object ob;
				try{
					// A file value becomes a path under the project's images folder, such as
					// folder/images/photo.png. If building that path throws, the stored value is
					// used instead.
					if ( record.getValue(field) instanceof FileRecordFieldValue){
						try{
							ob= dataMaster.getProject().getFolderPath()+File.separator
									+"images"+File.separator+((FileRecordFieldValue)record.getValue(field)).getAction().getFileName();
						}catch(Exception e){
							ob= record.getValue(field).getValue();
						}
					}else if (field.getType().isMultiCategory()){
						// A multi-category value is split on commas into a mutable list, so
						// "red,blue" becomes [red, blue].
						ob = new ArrayList<>(Arrays.asList(record.getValue(field).getValue().split(",")));
					}else{
						ob = record.getValue(field).getValue();
					}
				}catch(Exception e ){
					// Any exception while reading a value gives an empty string, so the row still
					// holds one entry per field and stays aligned with FIELD_LIST.
					ob = "";
				}
				recs.add(ob);
			}
			records.add(recs);
		}
		operation.getSettings().put(ParameterKeyType.RECORDS_LIST.name(), records);
		operation.getSettings().put(ParameterKeyType.VIEW_RECORDS.name(), viewRecords);
		// Marks this as an edit of an existing data-master, not the creation of a new one.
		operation.getSettings().put(ParameterKeyType.NEW_DATAMASTER.name(), false);
		// The CompoundCommand on the command stack makes the whole modification one undoable step.
		return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
	}

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("ModifyAction.name");
	}
	
	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

}
