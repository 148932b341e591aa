/*
 * Lets the user pick a new target look for an event case through a dialog. The dialog is seeded
 * with the current look, and confirming it executes a ChangeDropTargetCommand on the application
 * command stack.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.igu.dialogs.DropTargetDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.Messages2;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Lets the user choose the target look of an event case.
 */
public class ChangeCaseTargetAction extends Action {

    /**
     * Not final: run replaces it with the chosen look, so a later run opens the dialog on the last
     * choice.
     */
    private GraphicalLook graphicalLook;
    private final EventCase eventCase;
    private final AbstractModel model;
    private ChangeDropTargetCommand changeCommand;

    public ChangeCaseTargetAction(final AbstractModel model, EventCase eventCase, GraphicalLook graphicalLook) {
        super();

        this.model = model;
        this.eventCase = eventCase;
        this.graphicalLook = graphicalLook;
    }

    /**
     * @return Shell  where to place the dialog
     */
    private Shell getShell() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    }

    @Override
    public void run() {
        DropTargetDialog dialog = new DropTargetDialog(getShell(), this.graphicalLook);
        // A return of 0 is the JFace OK code; any other result leaves the look and the model
        // untouched.
        if (dialog.open() == 0) {
            this.graphicalLook = dialog.getLook();
            changeCommand = new ChangeDropTargetCommand(this.model, this.eventCase, this.graphicalLook);
            Application.commandStack.execute(changeCommand);
        }
    }

    public static String localize(final String text) {
        // Looks the key up in the Operations bundle for the current locale; ResourceBundle throws
        // MissingResourceException for an unknown key.
        return ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()).getString(text);
    }

    @Override
    public String getText() {
        return Messages2.getMessage("DropTargetSmallComposite.3");
    }
}
