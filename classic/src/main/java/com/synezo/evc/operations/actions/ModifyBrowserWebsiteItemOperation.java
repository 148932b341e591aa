/*
 * Points a website item at a new folder and entry file as an undoable edit. doOperation saves the
 * current folder and index file, then checks parameter 0 as an optional directory path and
 * parameter 1 as a required entry-file name. It then loads the folder and sets the index file.
 * undo writes the saved folder and index file back. Both directions queue a single
 * _refresh_properties record.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.files.FileFolder;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class ModifyBrowserWebsiteItemOperation extends Operation {
	
	private WebsiteItem websiteItem;
	private FileFolder dir;
	private String entryFile;
	
    protected ResourceBundle parametersBundle ;
    protected ResourceBundle exceptionsBundle ;
    protected ResourceBundle operationsBundle ;
    protected ResourceBundle messagesBundle ;

	public ModifyBrowserWebsiteItemOperation(AbstractModel aModel) {
		
		super(aModel);
		this.websiteItem = (WebsiteItem) aModel;
		this.exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
		this.parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());		
	}

	/**
	 * Returns 0 on success. Returns -2 with a localized label for a null or empty list, a null
	 * entry file, a path that is missing or not a directory, or any exception.
	 */
	@Override
	public int doOperation(List<OperationParameter> parameters) {
		
		if (parameters != null && !parameters.isEmpty()) {
			try {
				// These are saved before the inputs are checked, so a rejected call still replaces
				// the saved values with the item's current, unchanged state.
				this.dir = websiteItem.getFolder();
				this.entryFile = websiteItem.getIndexFile();
				
				String pathDir = (String) parameters.get(0).getValue();
				String entryFile = (String) parameters.get(1).getValue();
				
				// The entry file is checked before the folder, so a null name rejects the call
				// before anything is loaded.
				if (entryFile == null) {
					label = exceptionsBundle.getString("wrongOpList");
					return -2;
				}
				
				// A null path keeps the current folder and changes only the index file.
				if (pathDir != null) {
					File file = new File(pathDir);
					if (!file.exists() || !file.isDirectory() ) {
						label = exceptionsBundle.getString("wrongOpList");
						return -2;
					}
					
					this.websiteItem.loadFolder(file);
				}
				this.websiteItem.setIndexFile(entryFile);
				addRedoProperty(new PropertyChangeRecord(this.websiteItem, "_refresh_properties"));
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
		// Callers get an UnsupportedOperationException; this operation supplies no editor fields.
		throw new UnsupportedOperationException();	
	}
	
	/**
	 * Copies the given fields onto a new parameter, using the original value as its default and
	 * isActive as its enabled flag, and appends it to the vector.
	 */
	protected void createParameter(Vector parameters, String title, Class aClass, Object actualValue, Object originalValue, boolean isActive, boolean isVisible){
        OperationParameter parameter = new OperationParameter();
        parameter.setName(title);
        parameter.setType(aClass);
        parameter.setValue(actualValue);
        parameter.setDefaultValue(originalValue);
        parameter.setEnabled(isActive);
        parameter.setVisible(isVisible);
        parameters.add(parameter);
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public int undo() {
		this.websiteItem.setFolder(this.dir);
		this.websiteItem.setIndexFile(this.entryFile);
		addUndoProperty(new PropertyChangeRecord(this.websiteItem, "_refresh_properties"));
		return 0;
	}

}
