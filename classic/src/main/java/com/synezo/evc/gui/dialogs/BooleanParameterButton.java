/*
 * A check-box editor for one boolean operation parameter: it shows the parameter's name, starts
 * disabled when the parameter is not enabled, and maps the check state to and from Boolean values.
 * The modification and editability checks are handed to ControlFactory along with the parameter
 * and this editor.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import org.eclipse.swt.SWT;

public class BooleanParameterButton extends PButton implements ParameterEditor2 {
    OperationParameter parameter;

    /**
     * SWT widgets throw from checkSubclass when subclassed, so this empty override lets PButton be
     * extended here.
     */
    protected void checkSubclass() {
    }

    public BooleanParameterButton(PComposite parent, int style, OperationParameter pk) {

        // The button is always created with SWT.CHECK, whatever style is passed in.
        super(parent, SWT.CHECK);

        if (!pk.isEnabled()) {
            setEnabled(false);
        }

        this.parameter = pk;
        setText(pk.getName());

    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void setValue(Object object) {
        // A null value clears the check. Any other value must be a Boolean, or the cast throws
        // ClassCastException.
        if (object != null) {
            setSelection(((Boolean)object).booleanValue());
        } else {
            setSelection(false);
        }
    }

    @Override
    public Object getValue2() {
        return new Boolean(getSelection());
    }

    @Override
    public boolean isModified() {
        return ControlFactory.validateParameter(parameter, this);
    }

    @Override
    public boolean isEditable() {
        return ControlFactory.isRequiredUnfilled(parameter, this);
    }

    @Override
    public OperationParameter getParameter() {
        return parameter;
    }

    public int getUnsetValue() {
        return ControlFactory.getUnsetValue();
    }

    @Override
    public void setRequired(boolean b) {
        // nothing to do
        
    }
}
