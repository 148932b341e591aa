/*
 * Base for operations on shared widget libraries. It adds name validation against two failure
 * cases and an editability gate for shared libraries. It also holds the result code and ErrorInfo
 * note that IUsernoteOperation exposes. Subclasses set result and note inside doOperation, and
 * callers read them afterwards through getNoteId and getUsernote.
 */
package com.synezo.evc.operations.widgets.shared;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.NameValidationResult;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.operations.IUsernoteOperation;
import com.synezo.evc.operations.widgets.AbstractUserWidgetsOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.usernote.ErrorInfo;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * User widgets sharing on line functionalities: widgets share, delete, update ....
 *
 */
public abstract class AbstractSharedWidgetsOperation extends AbstractUserWidgetsOperation implements
		IUsernoteOperation {
	
	/**
	 * Validation messages come from the locale.ErrorMessages bundle for the current SXD locale,
	 * loaded once per instance.
	 */
	protected ResourceBundle messages2 = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent()); //$NON-NLS-1$
	/**
	 * Stays 2 until a subclass's doOperation overwrites it.
	 */
	protected int result = 2;
	protected ErrorInfo note;
	
	public AbstractSharedWidgetsOperation(AbstractModel model) {
		super(model);
	}

	/**
	 * Validates operation parameters.
	 * 
	 * @param parameters parameters to validate
	 */
	@Override
	@SuppressWarnings("rawtypes")
	protected boolean validateParameters(List parameters) {
		
		boolean error = false;
		this.clearValues(parameters);
		
		OperationParameter nameParameter 	= (OperationParameter) parameters.get(0);
		// The first parameter must hold a String, and it is trimmed before validateName sees it.
		String name = ((String)nameParameter.getValue()).trim();
		
		// Validate new library name
	    NameValidationResult checkResult = GefUtilities.validateName(name);
	    
	    // Validate name not null and not using reserved words
	    switch (checkResult) {
        	case EMPTY:
        		nameParameter.setErrorMessage(messages2.getString("nullName"));
        		error = true;
        		break;
        	case UNSUPPORTED_XML:
        		nameParameter.setErrorMessage(messages2.getString("invalidXMLChars"));
				error = true;
        		break;
        	// Any other validation result is accepted, so error stays false.
        	default: { }
	    	
	    }
	    
	    // True means an error message was set on the name parameter.
	    return error;
	}
	
	@Override
	public int getNoteId() {
		return this.result;
	}

	@Override
	public boolean isNoteEnabled() {
		// operation disabled when the Library is shared and cannot be edited
		if (this.library.isShared()) {
			// A shared library is editable only when the application widgets manager allows it;
			// unshared libraries always pass.
			return ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().canBeEdited((WidgetLibrary)this.library);
		}
		return true;
	}

	@Override
	public void setNoteId(int result) {
		this.result = result;
	}

	@Override
	public ErrorInfo getUsernote() {
		return this.note;
	}

	public void setNote(ErrorInfo note) {
		this.note = note;
	}

	@Override
	public boolean hasMetrics() {
		return true;
	}
	
}
