/*
 * Contract for editors that take a list of operation parameters, hand it back and report its
 * count.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;

public interface ParameterEditor
{
  public abstract int getParameterCount();

  public abstract void setParameters(List<OperationParameter> parameters);

  public abstract List<OperationParameter> getParameters();
}
