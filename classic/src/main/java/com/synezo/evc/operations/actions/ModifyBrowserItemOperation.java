/*
 * Changes what a browser item shows, a content type plus a string value, as an undoable edit.
 * doOperation reads the type name from parameter 0 and the content from parameter 1, and strips
 * unsupported characters from URL content. It then saves the previous type and value and calls
 * setSource. undo puts the saved pair back with setTypedValue.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.BrowserItem.Type;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.synezo.util.xml.XMLUtils;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class ModifyBrowserItemOperation extends Operation {
	
	private BrowserItem browserItem;
	private Type contentType;
	private Object content;
	
    protected ResourceBundle exceptionsBundle ;

	public ModifyBrowserItemOperation(AbstractModel aModel) {
		
		super(aModel);
		this.browserItem = (BrowserItem) aModel;
		this.exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
	}

	/**
	 * Returns 0 on success, or -2 with a localized label for a null or empty list or any exception
	 * while reading or applying the parameters.
	 */
	@Override
	public int doOperation(List<OperationParameter> parameters) {
		
		if (parameters != null && !parameters.isEmpty()) {
			try {
				OperationParameter typeParameter = parameters.get(0);
				OperationParameter contentParameter = parameters.get(1);
				
				// The type name is turned into a Type constant through Utils.stringToEnum; a
				// failure here or a bad cast goes to the catch block and returns -2.
				Type contentType = Utils.stringToEnum(Type.class, (String) typeParameter.getValue());
				String content = (String) contentParameter.getValue();
				
				//Eliminamos carácteres especiales que provoquen un error al guardar el documento
				if (Type.URL.equals(contentType)) {
					content = XMLUtils.removeUnsupportedChars(content);
				}
				
				// The previous type and value are saved only after both inputs have been read, so
				// a call that fails earlier leaves the earlier saved pair in place.
				this.contentType = this.browserItem.getType();
				this.content = this.browserItem.getValue();
				this.browserItem.setSource(contentType, content);
				
				
				addRedoProperty(new PropertyChangeRecord(this.browserItem, "_refresh_properties", this.content, content));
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
	
		return null;
	}


	@Override
	public int getType() {
		return 2;
	}

	@Override
	public int undo() {
		// The value current before undo is read first, so the undo record carries both the
		// replaced and the restored content.
		Object initialContent = this.browserItem.getValue();
		this.browserItem.setTypedValue(this.contentType, this.content);
		addUndoProperty(new PropertyChangeRecord(this.browserItem, "_refresh_properties", initialContent, this.content));
		return 0;
	}

}
