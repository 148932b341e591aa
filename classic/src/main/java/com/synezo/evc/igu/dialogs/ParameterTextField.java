/*
 * Binds a single-line SWT text field to an OperationParameter. Its content is exposed as a trimmed
 * string value, and read-only, required and index answers are left to ParameterControlFactory.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ParameterTextField
	extends Text implements ParameterHolder {

    OperationParameter parameter;

    /**
     * SWT refuses subclasses of Text unless checkSubclass is overridden; the empty body lifts that
     * check.
     */
    @Override
    protected void checkSubclass() { }

    public ParameterTextField (Composite parent, int style,
                               OperationParameter param)
    {
        super(parent, style);
        // A parameter that is not visible still gets a field, but the field is disabled.
        if (!param.isVisible())
            this.setEnabled(false);
        this.setBounds(0, 0, 200, 20);
        this.parameter = param;
    }

    public boolean isApplicable()
    {
        // Whitespace counts as content: "  " is applicable, and getValue then returns an empty
        // string rather than null.
        return !(this.getText()).equals("");
    }
    
    /**
	 * Set a new value for this parameter
	 * 
	 * @param value New parameter value
	 */
	public void setValue(Object value)
	{
		if (value == null)
		{
			setText("");
		}
		else
		{
			// Any non-null value must be a String, or the cast throws ClassCastException.
			setText(((String) value).trim());
		}
	}

	/**
	 * Get the current value of this objectAttribute.
	 * 
	 * @return Value of this objectAttribute
	 */
	public Object getValue()
	{
		Object ret = null;

		if (isApplicable())
		{
			ret = getText().trim();
		}

		return ret;
	}
	
	public boolean isReadOnly()
	{
		return ParameterControlFactory.isComplete(parameter, this);
	}
	
	public boolean isRequired()
	{
		return ParameterControlFactory.isCompleteOrOptional(parameter, this);
	}
	
	public OperationParameter getParameter()
	{
		return parameter;
	}
	
	public int getIndex()
	{
		return ParameterControlFactory.getUnsetIndex();
	}

}
