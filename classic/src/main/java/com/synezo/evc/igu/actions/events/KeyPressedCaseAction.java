/*
 * Changes the key that a key-pressed event case reacts to. The constructor stores a key code
 * paired with a list of flags and converts the code with GefHelpers.toLegacyKeyCode. Run executes
 * a ChangeKeyCharacterCommand, which is handed the action itself, only when that pair differs from
 * the case's current full character.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

public class KeyPressedCaseAction extends Action
{
    private AbstractModel model;
    private EventCase eventCase;
    private Pair<Integer, List<Boolean>> keyCharacter = null;
    
    public KeyPressedCaseAction(AbstractModel model, EventCase eventCase, Pair<Integer, List<Boolean>> keyCharacter)
    {
        this.model = model;
        this.eventCase = eventCase;
        this.keyCharacter = keyCharacter;
        // The pair is converted in place, so the caller's Pair object also ends up holding the
        // legacy code, and keyCharacter must not be null at this point.
        this.keyCharacter.first = GefHelpers.toLegacyKeyCode(this.keyCharacter.first);
    }

    /**
     * Returns the text for the given key from the Operations bundle.
     */
    public static String getLocalizedString(String key)
    {
        return ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()).getString(key);
    }
    
    @Override
    public void run ()
    {
        if (keyCharacter!=null)
        {
            // The case must be a KeyPressedEventCase or the cast throws ClassCastException. An
            // equal pair means nothing would change, so no command is added to the stack.
            if (!keyCharacter.equals(((KeyPressedEventCase) eventCase).getFullCharacter()))
            {
                ChangeKeyCharacterCommand changeCommand = new ChangeKeyCharacterCommand(this);
                Application.commandStack.execute(changeCommand);
            }
        }
    }

    public AbstractModel getModel()
    {
        return model;
    }

    public EventCase getEventCase()
    {
        return eventCase;
    }

    public Pair<Integer, List<Boolean>> getKeyCharacter()
    {
        return keyCharacter;
    }
}
