/*
 * Creates an event case's drop-target setting by running a `ChangeDropTargetCommand` with a null
 * look through the application command stack. The constructor resolves the operations bundle for
 * the current locale. `translate` repeats that lookup for any message.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

public class CreateEventCaseAction
    extends Action
{

    private EventCase                eventCase;
    private AbstractModel            model;
    /**
     * Holds the command from the latest run. Each run replaces it.
     */
    private ChangeDropTargetCommand  command;
    private ResourceBundle           operations;

    public CreateEventCaseAction( AbstractModel model, EventCase eventCase )
    {
        super();
        this.model = model;
        this.eventCase = eventCase;
        this.operations = ResourceBundle.getBundle( "locale.Operations", SXDLocale.getCurrent() );
        ResourceBundle.getBundle( "locale.OperationsIcons", SXDLocale.getCurrent() );
    }

    public void run()
    {
        // A null look is passed, unlike the edit action, which passes a look chosen in a dialog.
        this.command = new ChangeDropTargetCommand( model, eventCase, null );
        Application.commandStack.execute( this.command );
    }

    public static String translate( String message )
    {
        ResourceBundle operations = ResourceBundle.getBundle( "locale.Operations", SXDLocale.getCurrent() );
        return operations.getString( message );
    }

}
