package com.synezo.evc.gui.dialogs;

import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

/**
 * An operation form's input widget for one operation parameter, as ControlFactory creates it for
 * the parameter's type.
 */
public interface ParameterEditor2 {

	OperationParameter getParameter();

	/**
	 * Shows a parameter value in the widget.
	 */
	void setValue(Object value);

	/**
	 * The value the widget holds, in the parameter's type.
	 */
	Object getValue2();

	/**
	 * True when the widget holds a value that the parameter accepts.
	 */
	boolean isValid();

	/**
	 * True once the user has changed the value shown.
	 */
	boolean isModified();

	boolean isEditable();

	/**
	 * Marks the widget as holding a required value that is missing.
	 */
	void setRequired(boolean required);

	void setVisible(boolean visible);

	void setToolTipText(String text);
}
