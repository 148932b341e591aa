/*
 * Base for actions that register a property listener with EditorManager; subclasses set
 * propertyListener, and removeListener detaches it.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.runtimeinfo.EditorManager;

import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.Action;

public abstract class PropertyListenerAction extends Action {
  
  protected PropertyChangeListener propertyListener;
  
  public void removeListener() {
    // Skipped when there is no manager or no listener yet, so an early call is harmless.
    if (EditorManager.getInstance() != null && this.propertyListener != null)
      EditorManager.getInstance().removePropertyChangeListener(this.propertyListener);
  }
}
