/*
 * Closes the owning dialog after setting its return code to 5, so the code is already set when
 * close runs.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class CancelListener implements Listener
   {
	CancelListener(BaseDialog owner) 
      {
      this.owner = owner;
      }
   
   
   public void handleEvent(Event event)
      {
      owner.setReturnCode(5);
              
		owner.close();
      }
      

   final BaseDialog owner;
   }
