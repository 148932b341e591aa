package com.synezo.tips;

/**
 * The custom behavior to run when a Tip's button is clicked
 */
public abstract class TipAction {

    public abstract void run();

    /**
     * When a tip has an action, TipInfo shows this label in place of "Got it".
     */
    public abstract String getLabel();
}
