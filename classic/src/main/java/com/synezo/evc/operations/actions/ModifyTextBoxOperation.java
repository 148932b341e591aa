/*
 * Replaces the text of one TextBox as an undoable operation. The constructor binds the model as
 * the TextBox, records its current text as originalText and loads the Parameters, Exceptions and
 * Operations bundles for the current locale. getParametersToShow offers one entry carrying the
 * current text with required set to true. doOperation reads the new text from the first parameter
 * and fires _name after changing it, and undo puts originalText back. Because originalText is
 * captured at construction, undo returns to the text the box had when this operation was created,
 * not when doOperation ran.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.TextBox;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class ModifyTextBoxOperation extends Operation{
	TextBox textBox;
	String originalText;
	
	protected ResourceBundle parametersBundle;
    protected ResourceBundle exceptionsBundle;
    protected ResourceBundle operationsBundle;       
	
	public ModifyTextBoxOperation(AbstractModel model) {
        super(model);
        textBox = (TextBox) model;
        originalText = textBox.getText();               
        parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	}
	
	@Override
	public int doOperation(List<OperationParameter> parameters) {		
		c(parameters);		
		// A null or empty list returns -2, with the wrongOpList message from the Exceptions bundle
		// stored first.
		if (parameters == null || parameters.isEmpty()){
            this.qb = exceptionsBundle.getString("wrongOpList");
            return -2;
        }
		String newText = (String)parameters.get(0).h();
		// An unchanged text, for example "Hello" over "Hello", returns 2 without touching the
		// model or firing an event.
		if (newText.equals(textBox.getText()))
			return 2;
		textBox.setText(newText);
		textBox.firePropertyChange("_name",null,null);
		return 0;
	}	
	
	public String getDescription() {
        return operationsBundle.getString("propertiesTextboxDescription"); 
    }
    
    public String getName() {
        return "properties";
    }
    
    public String getTitle() {
        return "propertiesTextbox";
    }
    
    public List<OperationParameter> getParametersToShow() {
        List<OperationParameter> parameters = new ArrayList<OperationParameter>(); 
                
        addParameter(parameters, parametersBundle.getString("textBoxInfo"), 
         		TextBox.class, textBox.getText(), true, false); 
                
        return parameters;
    }
    
    public int getType() {
        return 2;
    }

	public int undo() {
		// The _name event fires even when the text already equals originalText.
		if (!textBox.getText().equals(originalText)){		
			textBox.setText(originalText);			
		}	
		textBox.firePropertyChange("_name",null,null);
		return 0;
	}
		
	private void addParameter(List<OperationParameter> parameters, String label, Class type, Object value, boolean required, boolean hidden){
		OperationParameter newParam = new OperationParameter();
		newParam.b(label);
		newParam.a(type);
		newParam.b(value);
		newParam.b(required);
		newParam.a(hidden);		
		parameters.add(newParam);		
	}	
}
