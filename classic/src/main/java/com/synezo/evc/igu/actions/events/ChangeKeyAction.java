/*
 * Changes the key that a key-pressed event case reacts to, through the command stack. The
 * constructor converts the key code in place with `EditPartUtilities.toAwtKeyCode`. `run` compares
 * the converted key with the case's current full character and issues a
 * `ChangeKeyCharacterCommand` only when they differ. Package-private static getters expose the
 * model, case and key to other code in this package.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

public class ChangeKeyAction
    extends Action
{
    private AbstractModel model;

    private EventCase eventCase;

    /**
     * Pair of a key code and a list of flags. The constructor writes the converted code back into
     * this same pair object, so the caller's pair changes too.
     */
    private Pair<Integer,List<Boolean>> key = null;

    public ChangeKeyAction( AbstractModel model, EventCase eventCase,
        Pair<Integer,List<Boolean>> key )
    {
        this.model = model;
        this.eventCase = eventCase;
        this.key = key;
        this.key.first = EditPartUtilities.toAwtKeyCode( this.key.first );
    }

    public void run()
    {
        // Casts the case to `KeyPressedEventCase`, so any other case type throws
        // `ClassCastException`. An equal key means no command, which keeps no-op edits off the
        // undo stack.
        if( this.key != null && ( !this.key.equals( KeyPressedEventCase.class.cast( 
                    this.eventCase ).getFullCharacter() ) ) )
        {
            // The command wraps a fresh `KeyPressedCaseAction` built from this action's fields,
            // not this action itself.
            ChangeKeyCharacterCommand command = new ChangeKeyCharacterCommand( new KeyPressedCaseAction( model, eventCase, key ) );
            Application.commandStack.execute( command );
            return;
        }
        else
        {
            return;
        }
    }

    /**
     * Looks the message key up in the `locale.Operations` bundle for the current locale.
     * `getString` throws `MissingResourceException` for an unknown key.
     */
    public static String translate( String message )
    {
        ResourceBundle operations = ResourceBundle.getBundle( "locale.Operations",
            SXDLocale.getCurrent() );
        return operations.getString( message );
    }

    /**
     * Static package-private accessors let classes in this package read the private fields without
     * public getters.
     */
    static EventCase getEventCase( ChangeKeyAction action )
    {
        return action.eventCase;
    }

    static AbstractModel getModel( ChangeKeyAction action )
    {
        return action.model;
    }

    static Pair getKey( ChangeKeyAction action )
    {
        return action.key;
    }
}
