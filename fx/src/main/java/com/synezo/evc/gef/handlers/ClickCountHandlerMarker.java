package com.synezo.evc.gef.handlers;

/**
 * Marks a click handler that tells single clicks from double clicks by the event's click count.
 */
public interface ClickCountHandlerMarker {
}
