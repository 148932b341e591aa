package com.synezo.evc.igu.main.editor.TemplateDesigner.operations;

import com.synezo.evc.igu.gef.generalUtilities.a;
import com.synezo.evc.igu.gef.generalUtilities.b;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.c;
import com.synezo.evc.runtimeinfo.d;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Operation to create a Template inside a EVCProjectModel.
 * 
 */
public class CreateTemplateOperation extends Operation {
	
	/** The resource bundle to acces the error messages */
	private ResourceBundle errorMessages = 
		ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
	
	/** The resource bundle to acces the parameters */
	private ResourceBundle parameters = 
		ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
	
	/**
	 * Only getDescription reads this bundle.
	 */
	private ResourceBundle operations = 
		ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

	/** The Template that will be created */
	private Template template;
	
	private EVCProjectModel projectModel;
	
	/**
	 * Creates a new operation for creating Templates.
	 * 
	 * Parameter: 
	 * - EVCProjectModel project model object containing the new Template
	 */
	public CreateTemplateOperation(AbstractModel model) {
		super(model);
		// The model must be an EVCProjectModel; any other model type throws ClassCastException
		// here.
		projectModel = (EVCProjectModel) model;
	}
	
	public List getParametersToShow(){
		List parameters = new ArrayList();
		// The single parameter is the template name, starting empty. hasErrors and doOperation
		// read it back as element 0, so it must stay first.
		addParameter(parameters, this.parameters.getString("name"), String.class, "", true, false);
		return parameters;
	}
	
	/**
	 * Add the indicate parameter to the parameterList
	 * 
	 * @param parameterList List of OperationParameters
	 * @param key The parameter name
	 * @param type Parameter class type
	 * @param value The initial value for parameter
	 * @param fill 
	 */
	private void addParameter(List parameterList, String key, Class type, Object value, 
				boolean fill, boolean enabled){
		OperationParameter oparam = new OperationParameter();
		oparam.b(key);
		oparam.a(type);
		oparam.b(fill);
		oparam.a(enabled);
		parameterList.add(oparam);
	}

	/**
	 * Checks parameters and performs this operation on the selected model.
	 * 
	 * @param operationParameters
	 * @return SXDError */
	public int doOperation(final List operationParameters) {
		
		// Check errors
		if (hasErrors(operationParameters)) return -1;
		
		// Get parameters
		OperationParameter parameter = (OperationParameter)operationParameters.get(0);
		// Trimmed the same way as in hasErrors, so the name that was validated is the name that
		// gets created. A null value throws NullPointerException.
		String name = ((String)parameter.h()).trim();
		
		// Set properties
		template = new Template(name,projectModel);
		template.getItemGroup().getLookNFeel().getBackgroundStyle().setBackgroundType(1);
		
		//Change State
		c.b(d.USER_INTERFACE);
		
		// The template is added by redo, so the first run and every later redo take the same path.
		return redo();
	}
	
	/**
	 * Checks if the parameters are well set.
	 * 
	 * @param parameters to check
	 * @return true if there are errors and false if the parameters are correct
	 */
	private boolean hasErrors(List operationParameters) {
		
		// Every check runs even after one fails, so a duplicate name is still reported when the
		// name is also invalid.
		boolean hasError = false;

		// Initialize error messages
		c(operationParameters);
		
		// Check name
		
		OperationParameter parameter = (OperationParameter)operationParameters.get(0);
		String name =((String)parameter.h()).trim();
		
		a status = b.c(name);
		
		switch(status) {
		
			case EMPTY:
				parameter.a(errorMessages.getString("nullName"));
			    hasError=true;
			    break;
			    
			case TOO_LONG:
				parameter.a(errorMessages.getString("nameLength"));
			    hasError=true;
			    break;
			    
			case INVALID_FILENAME:
				parameter.a(errorMessages.getString("invalidFilenameChars"));
			    hasError=true;
			    break;
			    
			case UNSUPPORTED_XML:
				parameter.a(errorMessages.getString("invalidXMLChars"));
			    hasError=true;
			    break;

			default:
				break;
		}
		
		// Checks the trimmed name, which is the one doOperation creates.
		if (projectModel.existsTemplate(name)) {
			parameter.a(errorMessages.getString("existingTemplate"));
			hasError = true;
		}
		
		return hasError;
	}

	/** Return the name of this operation (varibale name)*/
	public String getName() {  return "newTemplate";  }
	
	/** Return the title of this operation */
	public String getTitle() { return "newTemplateTitle";  }
	
	public int getType() { return 0;  }
	
	public String getDescription() { return operations.getString("newTemplateDescription"); }

	/** Undoes this operation
	 * 
	 * @return SXDError*/
	public int undo() {
		
		// Reverses redo. The id is released here and restored in redo, so the same Template object
		// can be undone and redone in turn.
		template.freeId();
		
		projectModel.removeTemplate(template);
		projectModel.firePropertyChange("delete_element", template, null);
		
		return 0;
	}
	
	/**
	 * No parameters are necessary for this operation to be redone
	 * @return can be redone or not
	 */
	public boolean canRedo() {
		return true;
	}
	
	/** Redoes this operation
	 * 
	 * @return SXDError*/
	public int redo() {
		
		// Added to the project before its id is restored and before the create_element event, so
		// listeners already find it in the model.
		projectModel.addTemplate(template);
		
		template.restoreId();
		
		projectModel.firePropertyChange("create_element", template, null);
		
		// Selection events follow the creation event, so the new template is selected once it
		// exists.
		template.firePropertyChange("p_template_selected", template, null);
		template.firePropertyChange("selected", null, null);
		
		return 0;
	}

	/** Returns the Template model created by this operation*/
	public AbstractModel i() {
		return template;
	}

	
}
