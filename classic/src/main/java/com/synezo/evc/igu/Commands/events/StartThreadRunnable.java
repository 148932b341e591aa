/*
 * Creates an EventThread for the command and event and starts it, keeping the thread in a field.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.events.Event;
import com.synezo.evc.runtimeinfo.EditorManager;

final class StartThreadRunnable implements Runnable {

    final SimulateEventCommand command;
    EventThread thread;
    Event event;

    StartThreadRunnable(SimulateEventCommand evcommand, Event evt) {
        command = evcommand;
        event = evt;
    }

    public void run() {
        thread = new EventThread(command, EditorManager.getThreadGroup(), event);
        thread.start();



    }
}
