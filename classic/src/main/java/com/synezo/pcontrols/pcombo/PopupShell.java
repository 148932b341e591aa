/*
 * A Shell subclass that keeps its owning combo and reports a name stored as widget data.
 */
package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.widgets.Shell;

class PopupShell extends Shell
{

  final ComboBase owner;

  PopupShell(ComboBase owner, Shell shell, int style)
  {
    super(shell, style);
    this.owner = owner;
  }

  public String getName()
  {
    // String.valueOf returns the text "null" when no name was set.
    return String.valueOf(getData("name"));
  }

  /**
   * An empty checkSubclass lets SWT accept this Shell subclass, which the default check rejects.
   */
  protected void checkSubclass()
  {
  }
}
