package com.synezo.evc.model.actions;

/**
 * A plain box laid on a page to frame or close it (the footer of a generated library page). It is
 * drawn as a rectangle and is not offered as the target of a change-style action.
 */
public class ActionStyleTarget extends RectangleModel {

    public ActionStyleTarget(ComponentContainer parent) {
        super(parent);
    }
}
