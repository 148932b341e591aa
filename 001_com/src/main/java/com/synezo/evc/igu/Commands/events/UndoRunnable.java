package com.synezo.evc.igu.Commands.events;

final class UndoRunnable implements Runnable {

    final SimulateEventCommand owner;

    UndoRunnable(SimulateEventCommand evcommand) {
        owner = evcommand;
    }

    /**
     * An exception from undo or from any refresh is swallowed and ends the loop; later commands
     * stay unrefreshed.
     */
    public void run() {
        try {
            SimulateEventCommand.getCommands(owner).undo();
            // refrescamos los cambios...
            for (Object obj : SimulateEventCommand.getCommands(owner).getChildren()) {
                ((EventActionCommand) obj).refresh();
            }
        } catch (Exception e) {
        }
    }
}
