/*
 * Sets the height field of every event it handles to 30 pixels on Mac and 20 on other platforms,
 * ignoring the rest of the event.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RowHeightListener
    implements Listener
{
    final BusinessObjectDialog owner;

    RowHeightListener(BusinessObjectDialog owner) { this.owner = owner; }

    public void handleEvent (Event event)
    { 
    	if(GefResources.isMacPlatform){
    		event.height = 30; 
    	}
    	else{
    		event.height = 20;
    	}
    }
}
