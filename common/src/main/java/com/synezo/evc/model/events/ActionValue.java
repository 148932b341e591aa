package com.synezo.evc.model.events;

/**
 * This interface represents the value of an EventAction parameter.
 */
public interface ActionValue {

}
