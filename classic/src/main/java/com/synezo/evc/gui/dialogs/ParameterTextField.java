package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import org.eclipse.swt.graphics.Color;

/**
 * Text field bound to one operation parameter. A parameter that is not editable leaves the field
 * disabled.
 */
public class ParameterTextField extends PText implements ParameterEditor2 {
	/**
	 * the parameter that this textfield represents
	 */
	OperationParameter parameter;
	Color borderColor2;
	
	protected void checkSubclass() {
		// subclassing the SWT-based control is allowed
	}
	
	public ParameterTextField(final PComposite parent, final int style, final OperationParameter parameter) {
		super(parent, style);
		if (parameter.isReadOnly()) {
			setEnabled(false);
		}
		this.parameter = parameter;
	}

	/**
	 * A parameter is valid if it has been filled
	 * so an parameter empty is invalid, while any not empty parameter is valid
	 */ 
	@Override
	public boolean isValid () {
		// Only exactly empty text is invalid; text made only of spaces counts as valid.
		if (this.getText().equals(""))
			return false;
		else
			return true;
	}

	/**
	 * sets a new value 
	 * @param value the new value
	 */
	@Override
	public void setValue (Object value) {
		// null clears the field. Any other value must be a String, or the cast throws
		// ClassCastException.
		if (value == null) this.setText("");
		else this.setText(((String) value).trim());
	}
	
	/**
	 * @return the value the parameter hold
	 */
	@Override
	public Object getValue2 () {
		// Empty text gives null. Text of only spaces passes isValid(), so it comes back as ""
		// after trimming.
		if (this.isValid())
			return this.getText().trim();
		else
			return null;
	}

	@Override
	public boolean isModified () {
		return ControlFactory.validateParameter (parameter, this);
	}

	@Override
	public boolean isEditable () {
		return ControlFactory.isRequiredUnfilled (parameter, this);
	}
	
	/**
	 * @return the parameter this control represent
	 */
	@Override
	public OperationParameter getParameter() {
		return parameter;
	}

	public int getMaxLength () {
		return ControlFactory.getUnsetValue ();
	}

	/**
	 * sets if this widget is required for the current operation
	 * @param required this changes the color of the border of the widget
	 */
	@Override
	public void setRequired (boolean required) {
		// Required fields get a separate border colour, and the default returns when that is
		// unset.
		if (required) {
			setBorderColor (ThemeResources.colorHexEF4747);
		} else {
			setBorderColor (ThemeResources.defaultBorderColor);
		}
	}
}
