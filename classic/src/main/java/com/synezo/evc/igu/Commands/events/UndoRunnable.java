package com.synezo.evc.igu.Commands.events;

final class UndoRunnable implements Runnable {

    final SimulateEventCommand owner;

    UndoRunnable(SimulateEventCommand evcommand) {
        owner = evcommand;
    }

    /**
     * An exception from undo is reported and ends the run; an exception from one refresh is
     * reported and the remaining commands are still refreshed.
     */
    public void run() {
        try {
            SimulateEventCommand.getCommands(owner).undo();
            // refrescamos los cambios...
            for (Object obj : SimulateEventCommand.getCommands(owner).getChildren()) {
                try {
                    ((EventActionCommand) obj).refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
