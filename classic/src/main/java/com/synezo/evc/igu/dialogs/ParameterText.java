package com.synezo.evc.igu.dialogs;

import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A simple text box for parameter editing.
 * 
 * 
 */

public class ParameterText extends Text implements ParameterHolder {
    /**
     * The parameter to which we are associated
     */
    OperationParameter parameter;

    /**
     * Allows subclassing of {@link Text}.
     * 
     * @see Text#checkSubclass()
     */
    @Override
    protected void checkSubclass() {
    }

    /**
     * Constructor: May have flags in style argument
     * 
     * @param parent
     *            parent composite
     * @param style
     *            composite style
     * @param parameter
     *            associated {@link OperationParameter}
     */
    public ParameterText(Composite parent, int style, OperationParameter parameter) {
        // Any caller style bits are kept as given.
        super(parent, style);
        // Starts at 200 by 20 px at the origin until a layout sets other bounds.
        setBounds(0, 0, 200, 20);
        this.parameter = parameter;
    }

    public boolean isApplicable() {
        // Only the empty string counts as not applicable; spaces make the text applicable.
        return !this.getText().equals("");
    }

    /**
     * Sets the text to the given String value, or to "" when it is null
     * 
     * @param value
     * @see Text#setText(java.lang.String)
     */
    public void setValue(Object value) {
        if (value == null) {
            // A null value is shown as an empty box.
            setText(""); // I just don't want Text box to show "null"
        } else {
            // A non-null value must be a String or the cast throws.
            setText((String) value);
        }
    }

    /**
     * Returns the text of the current Text widget, or null if it is empty.
     * 
     * @return the text of the current Text widget, or null if it is empty.
     * @see Text#getText()
     */
    public Object getValue() {
        // Empty text is returned as null, so this never returns "".
        if (isApplicable()) {
            return getText();
        } else {
            return null;
        }
    }

    /**
     * Delegates to {@link ParameterControlFactory#isComplete}
     * 
     * @return the result of {@link ParameterControlFactory#isComplete} for the associated parameter
     */
    public boolean isReadOnly() {
        // The value comes from isComplete for this parameter and this control.
        return ParameterControlFactory.isComplete(parameter, this);
    }

    /**
     * Delegates to {@link ParameterControlFactory#isCompleteOrOptional}
     * 
     * @return the result of {@link ParameterControlFactory#isCompleteOrOptional} for the associated parameter
     */
    public boolean isRequired() {
        // The value comes from isCompleteOrOptional for this parameter and this control.
        return ParameterControlFactory.isCompleteOrOptional(parameter, this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ParameterHolder#getParameter()
     */
    public OperationParameter getParameter() {
        return parameter;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ParameterHolder#getIndex()
     */
    public int getIndex() {
        // A text box always reports the factory's unset index.
        return ParameterControlFactory.getUnsetIndex();
    }
}
