package com.synezo.evc.operations.gui.events;

import com.synezo.prototyper.api.ui.event.EventExecutionType;

/**
 * The creation of an event action: a timed one asks for its delay first.
 */
public interface NewEventActionOperation {

    EventExecutionType getExecutionType();
}
