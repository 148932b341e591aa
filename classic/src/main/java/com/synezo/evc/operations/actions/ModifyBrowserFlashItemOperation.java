/*
 * Replaces the Flash file, the custom name-value parameters of a Flash item, or both, as an
 * undoable edit. doOperation saves the item's current file and parameter map. It then applies
 * parameter 0 as a file path and parameter 1 as a two-column string table, each only when
 * non-null, and queues a redo record for each change. getParametersToShow builds the two editor
 * fields that feed those same positions, and undo restores the saved file and map.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.files.DocumentFile;
import com.synezo.evc.model.items.FlashItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.swt.widgets.Table;

public class ModifyBrowserFlashItemOperation extends Operation {
	
	private FlashItem flashItem;
	private DocumentFile file;
	/**
	 * Parameter map as it was before doOperation, kept for undo.
	 */
	private LinkedHashMap<String,String> params;

    protected ResourceBundle parametersBundle ;
    protected ResourceBundle exceptionsBundle ;
    protected ResourceBundle operationsBundle ;
    protected ResourceBundle messagesBundle ;

	public ModifyBrowserFlashItemOperation(AbstractModel aModel) {
		
		super(aModel);
		this.flashItem = (FlashItem) aModel;
		this.exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
		this.parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
	}

	

	/**
	 * Returns 0 on success. Returns -2, with label set to a localized message, for a null or empty
	 * list, a path that does not exist, or any exception such as a failed cast or a list with
	 * fewer than two entries.
	 */
	@Override
	public int doOperation(List<OperationParameter> parameters) {
		
		if (parameters != null && !parameters.isEmpty()) {
			try {
				
				// Values are saved before anything changes, so undo restores them even when both
				// inputs were null and nothing was applied.
				file = flashItem.getFlashFile();
				params = flashItem.getParameters();
				
				String path = (String) parameters.get(0).getValue();
				String[][] paramsVector = (String[][]) parameters.get(1).getValue();
				
				if (path != null) {
					// This local File shadows the field; the field still holds the previous
					// DocumentFile, which becomes the old value in the redo record.
					File file = new File(path);
					if (!file.exists()) {
						label = exceptionsBundle.getString("wrongOpList");
						return -2;
					}
					
					this.flashItem.loadFile(file);					
					addRedoProperty(new PropertyChangeRecord(this.flashItem, "_property", this.file, this.flashItem.getFlashFile()));
				}
				
				if (paramsVector != null) {
					// Converts the table rows into an ordered map using FlashItem.toParameterMap
					// before replacing the item's parameters.
					LinkedHashMap<String, String> params = FlashItem.toParameterMap(paramsVector);
					this.flashItem.setParameters(params);
					addRedoProperty(new PropertyChangeRecord(this.flashItem, "_refresh_properties", this.params, params));
				}
								
				return 0;				
			} catch (Exception e) {
				label = exceptionsBundle.getString("wrongOpList");
				return -2;
			}
		}
		label = exceptionsBundle.getString("wrongOpList");
		return -2;
	}
	

	@Override
	public String getName() {
		return "properties";
	}
	
	@Override
	public List getParametersToShow() {
		// Order matters: doOperation reads the file field back as position 0 and the table as
		// position 1.
		Vector<OperationParameter> parameters = new Vector<OperationParameter>();
		
		//Path String
		parameters.add(new OperationParameter(parametersBundle.getString("flashContent"), File.class, "", "", true, false));
		
		//Params
		String[] vectorParams = new String[] {parametersBundle.getString("flashParameter"), parametersBundle.getString("flashValue")};
		// The table is filled with the item's current custom parameters, and its column headers
		// come from the localized parameter and value labels.
		String[][] flashParametersToShow = this.flashItem.getCustomParameters();		
		OperationParameter parameter = new OperationParameter(parametersBundle.getString("flashParams"), Table.class, flashParametersToShow, "", true, false);
		parameter.setColumnNames(Arrays.asList(vectorParams));
		parameters.add(parameter);
		
		return parameters;
	}
	
	/**
	 * Builds a parameter from explicit fields, keeping both the current and the original value,
	 * and appends it to the given vector.
	 */
	protected void createParameter(Vector parameters, String title, Class aClass, Object actualValue, Object originalValue, boolean isActive, boolean isVisible){
	        OperationParameter parameter = new OperationParameter();
	        parameter.setName(title);
	        parameter.setType(aClass);
	        parameter.setValue(actualValue);
	        parameter.setOriginalValue(originalValue);
	        parameter.setActive(isActive);
	        parameter.setVisible(isVisible);
	        parameters.add(parameter);
	}
	 

	@Override
	public int getType() {
		return 2;
	}

	/**
	 * Restores both saved values regardless of which ones doOperation changed; a value that was
	 * not changed is simply written back unchanged.
	 */
	@Override
	public int undo() {
		this.flashItem.setFlashFile(this.file);
		this.flashItem.setParameters(this.params);
		addUndoProperty(new PropertyChangeRecord(this.flashItem, "_refresh_properties"));
		return 0;
	}

}
