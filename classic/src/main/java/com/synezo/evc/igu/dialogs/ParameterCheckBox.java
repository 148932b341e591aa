/*
 * Shows a boolean operation parameter as an SWT check button that implements ParameterHolder,
 * converting between its selection and a Boolean value and delegating the completeness checks to
 * ParameterControlFactory.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ParameterCheckBox extends Button implements ParameterHolder {

  OperationParameter parameter;

  /**
   * Overriding with an empty body lets this Button subclass be constructed without SWT rejecting
   * it.
   */
  protected void checkSubclass() {
    // Disable the check that prevents subclassing of SWT components
  }

  public ParameterCheckBox(Composite parent, int style,
      OperationParameter parameter) {
    // The CHECK style is always added; a parameter that is not visible leaves the box disabled
    // rather than hidden.
    super(parent, style | SWT.CHECK);
    if (!parameter.isVisible()) {
      setEnabled(false);
    }
    this.parameter = parameter;
    // The button-face background is applied on every platform except Mac.
    if (!GefResources.isMacPlatform) {
      setBackground(GefResources.BUTTON_FACE);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.synezo.evc.igu.dialogs.ParameterHolder#isApplicable()
   */
  public boolean isApplicable() {
    return true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.synezo.evc.igu.dialogs.ParameterHolder#setValue(java.lang.Object )
   */
  public void setValue(Object value) {
    // A null value clears the box; any non-null value must be a Boolean, or the cast fails.
    if (value != null) {
      setSelection(((Boolean) value).booleanValue());
    } else {
      setSelection(false);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.synezo.evc.igu.dialogs.ParameterHolder#getValue()
   */
  public Object getValue() {
    return new Boolean(getSelection());
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.synezo.evc.igu.dialogs.ParameterHolder#isReadOnly()
   */
  public boolean isReadOnly() {
    // Answers with the factory's completeness test for this parameter and control.
    return ParameterControlFactory.isComplete(parameter, this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.synezo.evc.igu.dialogs.ParameterHolder#isRequired()
   */
  public boolean isRequired() {
    return ParameterControlFactory.isCompleteOrOptional(parameter,
        this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.synezo.evc.igu.dialogs.ParameterHolder#getParameter()
   */
  public OperationParameter getParameter() {
    return parameter
;  }

  /*
   * (non-Javadoc)
   * 
   * @see com.synezo.evc.igu.dialogs.ParameterHolder#getIndex()
   */
  public int getIndex() {
    // The box has no position of its own and reports the factory's unset index.
    return ParameterControlFactory.getUnsetIndex();
  }

}
