/*
 * Adapts a GEF command to a JFace action labelled with the command's label.
 */
package com.synezo.evc.igu.gef.generalUtilities.EditParts;

import com.synezo.evc.igu.main.Application;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;

public class CommandAction extends Action{

    private Command command;

    public CommandAction(Command theCommand){
        command = theCommand;
        setText(command.getLabel());

    }

    public void run(){
        // Skips commands that cannot execute, so only runnable commands reach the shared
        // application stack.
        if (command == null || command.canExecute()==false)
            return;
        Application.commandStack.execute(command);
    }

}
