/*
 * Listener tied to one AbstractStepComposite: for each event it checks that the event's widget
 * lies inside that composite and then calls toggleDropdown, which subclasses override to show
 * their menu.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class PopupDismissListener implements Listener
{
    final AbstractStepComposite composite;
    private int eventCount;
    
    PopupDismissListener(AbstractStepComposite composite)
    {
        this.composite = composite;
        this.eventCount = 0;
    }

    /**
     * Abre el desplegable si el evento viene de un control del composite.
     * En Mac solo se atiende el primer clic.
     */
    @Override
    public void handleEvent(Event event)
    {
        // An SWTException raised while handling the event is caught and ignored, so event dispatch
        // carries on.
        try
        {
            
            eventCount = 0;
            if (!composite.containsControl((Control) event.widget))
            {
                return;
            }
            if (GefUtilities.macPlatform)
            {

                // An event.count above 1 marks the later clicks of a multi-click, and those are
                // dropped.
                if (event.count > 1)
                {
                    return;
                }   
            }
            composite.toggleDropdown();
        }
        catch(SWTException e)
        {
            
        }
    }

}
