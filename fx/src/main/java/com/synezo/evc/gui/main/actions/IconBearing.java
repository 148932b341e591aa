package com.synezo.evc.gui.main.actions;

/**
 * This Interface is to mark an action as an icon bearer.
 */
public interface IconBearing {}
