/*
 * Opens a VariableTargetDialog seeded with the variable the action holds. Only when the user
 * confirms does it replace that variable with the dialog's choice and push a
 * ChangeVariableTargetCommand, so a later run starts from the last confirmed variable.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.VariableTargetDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Clase encargada de ejecutar un comando para editar el la variable objetivo de un caso de evento.
 */
public class VariableTargetAction extends Action
{
    private Variable variable;
    private final EventCase eventCase;
    private final AbstractModel model;
    private ChangeVariableTargetCommand changeCommand;


    public VariableTargetAction(AbstractModel model, EventCase eventCase, Variable variable)
    {
        this.model = model;
        this.eventCase = eventCase;
        this.variable = variable;
    }

    private Shell getShell4()
    {
        // Uses the shell of the active workbench window. getActiveWorkbenchWindow returns null
        // when called outside the UI thread, so this must run on that thread.
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }

    @Override
    public void run()
    {
        VariableTargetDialog dialog = new VariableTargetDialog(getShell4(), this.variable);
        int dialogCode = dialog.openDialog();

        // Cancelling or closing the dialog leaves both the held variable and the command stack
        // unchanged.
        if (dialogCode == Dialog.OK)
        {
            this.variable = dialog.getVariable();
            changeCommand = new ChangeVariableTargetCommand(this.model, this.eventCase, this.variable);
            Application.commandStack.execute(changeCommand);
        }
    }

    /**
     * Returns the text for the given key from the Operations bundle.
     */
    public static String getLocalizedString(String key)
    {
        // getBundle and getString throw MissingResourceException when the Operations bundle or the
        // key cannot be found.
        return ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()).getString(key);
    }

    @Override
    public String getText()
    {
        return Messages2.getMessage("VariableTargetSmallComposite.2");
    }

}
