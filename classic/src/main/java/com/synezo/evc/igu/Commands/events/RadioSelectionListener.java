/*
 * Handles a choice among radio buttons shown in a shell: the first selected button found closes
 * the shell and sets whether dragging is allowed on the given SimulateEventCommand, allowed only
 * when it is the first button in the list.
 */
package com.synezo.evc.igu.Commands.events;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

class RadioSelectionListener implements SelectionListener {
    final SimulateEventCommand command;

    RadioSelectionListener(SimulateEventCommand simulateeventcommand, ArrayList buttonOptions, Shell shell1){

        this.command = simulateeventcommand;
        buttons = buttonOptions;
        shell = shell1;
    }

    /**
     * Default selection does nothing; only widgetSelected acts.
     */
    public void widgetDefaultSelected(SelectionEvent arg0) {}

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        for(int i = 0; i < buttons.size(); i++) {
            Button button = (Button)buttons.get(i);
            if(button.getSelection()) {
                shell.close();
                // List order decides the outcome: for example, if the third button (i = 2) is the
                // selected one, the shell closes and false is passed.
                if(i == 0)
                    SimulateEventCommand.setDragAllowed(command, true);
                else
                    SimulateEventCommand.setDragAllowed(command, false);
                break;
            }
        }

    }

    private final ArrayList buttons;
    private final Shell shell;
}
