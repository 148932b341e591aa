/*
 * Groups the controls of one extended operation parameter. It holds a checkbox built from the
 * check parameter and one holder per child parameter, each made by ParameterControlFactory. An
 * EnablingSelectionListener on the checkbox gets its own copy of the child holder list. As a
 * ParameterHolder, the group returns fixed answers: not applicable, null value, index 0.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.util.siteorg.sitexmldef.operations.common.ExtendedOperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * The parameter group
 */
public class ParameterGroup extends Group implements ParameterHolder {
  ExtendedOperationParameter parameter;//the parameter it handles

  List<ParameterHolder>      children;//the controls associated to its subparameters.

  private ParameterCheckBox  control;//the checkbox that toggles this parameters group

  public ParameterGroup(Composite parent, int style, OperationParameter prm) {
    super(parent, style);
    // prm must be an ExtendedOperationParameter; any other type fails this cast.
    parameter = (ExtendedOperationParameter) prm;
    control = (ParameterCheckBox) ParameterControlFactory.createControl(this, SWT.NONE, parameter.getCheckParameter());
    children = new ArrayList<ParameterHolder>();

    for (OperationParameter op : parameter.getChildParameters()) {
      ParameterHolder ph = ParameterControlFactory.createControl(this, SWT.NONE, op);
      children.add(ph);
    }
    // The listener gets a copy, so later changes to children do not reach it.
    List<ParameterHolder> disabledHolders = new ArrayList<ParameterHolder>(children);

    control.addSelectionListener(new EnablingSelectionListener(this, disabledHolders));
  }

  public boolean isApplicable() {
    return false;
  }

  protected void checkSubclass() {
    // Disable the check that prevents subclassing of SWT components
  }

  public void setValue(Object value) {

  }

  public Object getValue() {
    return null;
  }

  public OperationParameter getParameter() {
    return parameter;
  }

  public boolean isReadOnly() {
    return false;
  }

  public boolean isRequired() {
    return false;
  }

  public int getIndex() {
    return 0;
  }

  public List<ParameterHolder> getParameterHolders() {
    return children;
  }

  public ParameterCheckBox getControl() {
    return control;
  }

  /**
   * Only the field is replaced; the selection listener stays on the checkbox made in the
   * constructor.
   */
  public void setControl(ParameterCheckBox control) {
    this.control = control;
  }

}
