/*
 * Sets every ParameterHolder in the given list enabled or disabled to match the checked state of
 * the ParameterCheckBox that fired the event; any other event source fails the cast.
 */
package com.synezo.evc.igu.dialogs;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class EnablingSelectionListener implements SelectionListener
{
  final ParameterGroup owner;

  private final List controls;

EnablingSelectionListener(ParameterGroup o, List l)
  {
    owner = o;

    controls = l;
  }

  public void widgetSelected(SelectionEvent e)
  {
    Iterator it = controls.iterator();

    while(it.hasNext())
    {
      ((ParameterHolder) it.next()).setEnabled(((ParameterCheckBox) e.getSource()).getSelection());
    }
  }

  public void widgetDefaultSelected(SelectionEvent e)
  {
  }
}
