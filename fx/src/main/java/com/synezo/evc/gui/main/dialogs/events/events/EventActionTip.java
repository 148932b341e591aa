/*
 * Defines five fixed constants, from TRIGGER to DROPTARGET, with no extra data.
 */
package com.synezo.evc.gui.main.dialogs.events.events;

public enum EventActionTip {

    TRIGGER,
    ACTION,
    VARIABLE,
    KEYPRESSED,
    DROPTARGET;

}
