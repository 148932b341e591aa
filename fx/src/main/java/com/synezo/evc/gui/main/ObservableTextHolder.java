/*
 * Holds one observable string property, starting empty, that subclasses write and callers read or
 * bind to through its getter.
 */
package com.synezo.evc.gui.main;

import javafx.beans.property.SimpleObjectProperty;

public abstract class ObservableTextHolder
{
  protected SimpleObjectProperty<String> text;
  
  /**
   * Constructor
   */
  public ObservableTextHolder()
  {
    this.text = new SimpleObjectProperty<String>("");
  }
  
  /**
   * Getter for @text property
   */
  public SimpleObjectProperty<String> getText()
  {
    return text;
  }
}
