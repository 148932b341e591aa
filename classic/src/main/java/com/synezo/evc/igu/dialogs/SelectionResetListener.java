/*
 * Unchecks every option in the owning panel when its widget is selected. Default selection, such
 * as a double-click or Enter, does nothing.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SelectionResetListener implements SelectionListener
   {
   SelectionResetListener (OptionsPanel owner)
      {
      this.owner = owner;
      }
      
   public void widgetDefaultSelected (SelectionEvent event)
      {
      }


   public void widgetSelected (SelectionEvent event)
      {
      OptionsPanel.setAllChecked(owner, false);
      }
      
   
   final OptionsPanel owner;
   }
