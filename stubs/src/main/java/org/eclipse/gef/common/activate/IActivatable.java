/*
 * Stand-in for the GEF 5 type org.eclipse.gef.common.activate.IActivatable, with the members this project calls.
 */
package org.eclipse.gef.common.activate;

import javafx.beans.property.ReadOnlyBooleanProperty;

/**
 * Something that can be switched on and off.
 */
public interface IActivatable {

  void activate();

  void deactivate();

  boolean isActive();

  ReadOnlyBooleanProperty activeProperty();
}
