/*
 * When run, creates an EventCaseRunner for one event in EditorManager's thread group, starts it,
 * and keeps the started thread in its runner field.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.events.Event;
import com.synezo.evc.runtimeinfo.EditorManager;

class EventRunnerStarter implements Runnable {
    EventCaseRunner runner;
    Event event;
    final SimulateEventCommand host;
  
    EventRunnerStarter(SimulateEventCommand host, Event event) {
        this.host = host;
        this.event = event;
    }
    
    @Override
    public void run() {
        this.runner = new EventCaseRunner(
            this.host, 
            EditorManager.getThreadGroup(), 
            this.event);
        this.runner.start();
    }
}
