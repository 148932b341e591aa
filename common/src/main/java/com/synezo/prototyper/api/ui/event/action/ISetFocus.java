package com.synezo.prototyper.api.ui.event.action;

/**
 * This interface is the specific representation of the Set focus action on the
 * model.
 * 
 */
public interface ISetFocus extends ITargetedAction {

}
