/*
 * Pastes event cases into an event by executing a ChangeEventCasesCommand, but only after checking
 * that the event's type is available for the model's component type on the current project's
 * simulation device. The constructor copies the cases out of the given list, and either an empty
 * copy or an unavailable event makes run return without adding any command.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.Commands.ChangeEventCasesCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.widgets.WidgetEvents;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;

public class PasteEventCasesAction extends Action
{
    public static final String ID = "com.synezo.evc.igu.actions.events.w";
    private AbstractModel model;
    private List<EventCase> eventCases = new ArrayList<EventCase>();
    private Event event;

    /**
     * Constructor
     * @param eventCases
     */
    public PasteEventCasesAction(AbstractModel model,Event event,List<Object> eventCases)
    {
        this.event = event;
        this.model = model;

        Iterator<Object> iterator = eventCases.iterator();
        while(iterator.hasNext())
        {
            // Each element must be an EventCase, otherwise the cast throws ClassCastException.
            EventCase eventCase = (EventCase) iterator.next();
            this.eventCases.add(eventCase);
        }
    }

    @Override
    public void run()
    {
        //Me aseguro de que al menos un caso esta seleccionado
        if(this.eventCases.isEmpty())
        {
            return;
        }

        //Check if the widget supports the event on the current device.
        SimulationDevice current = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getSimulationSettings().getApiSimulationDevice();
        // Any device other than WEB counts as not web, so the lookup below only tells the WEB
        // device apart from all others.
        boolean isNotWeb = (current != SimulationDevice.WEB);
        boolean inAvailable =  WidgetEvents.getInstance().hasEvent(event.getType(), model.getModelComponentType(), isNotWeb);

        // A rejected paste returns silently, with no message to the user.
        if (!inAvailable) return;


        ChangeEventCasesCommand command = new ChangeEventCasesCommand(this.model,this.event,this.eventCases);
        Application.commandStack.execute(command);
        this.model = null;
    }

}
