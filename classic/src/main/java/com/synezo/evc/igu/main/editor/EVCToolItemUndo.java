package com.synezo.evc.igu.main.editor;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Extiende EVCToolItem y sobreescribe la acción correspondiente para que
 * tenga en cuenta el comportamiento de la pila de comandos de cada uno
 * de los editores.
 */

public class EVCToolItemUndo extends EVCToolItem {
    // Añadimos editDomain para poder obtener la pila de comandos
    EditDomain editDomain;

    // El archivo de recursos para los mensajes de UI
    protected ResourceBundle mainWindowMessages;
    ResourceBundle mainWindowStrings;

    ResourceBundle generalMessages;

    public EVCToolItemUndo(ToolBar parent, int style,
                           String label, String tooltipText,
                           Image image, Image disabledImage,
                           Action action, EditDomain editDomain) {
        // The action is handed to the superclass; runAction below undoes on this item's edit
        // domain instead.
        super(parent, style, label, tooltipText, image, action);

        this.editDomain = editDomain;
        mainWindowMessages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

        // Lo dejamos deshabilitado para ponerlo
        // habilitado en la selección de un elemento
        setDisabledImage(disabledImage);
        // Starts disabled until a selection enables it; the disabled image must be set first so it
        // shows at once.
        setEnabled(false);

        generalMessages = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
        mainWindowStrings = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    }

    protected boolean canUndo2() {
        // Follows the command stack of the edit domain given at construction, so that domain must
        // not be null.
        return getCommandStack().canUndo();
    }

    private CommandStack getCommandStack() {
        return editDomain.getCommandStack();
    }

    protected String getCommandLabel(Command c) {
        // Never returns null: a missing command or a missing label both give an empty string.
        if (c == null) {
            return "";
        }

        if (c.getLabel() == null) {
            return "";
        }

        return c.getLabel();
    }

    /**
     * @see EVCToolItem#runAction()
     */
    @Override
    public void runAction() {
        // Undoes on the edit domain's own stack.
        getCommandStack().undo();
    }
}
