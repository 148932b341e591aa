/*
 * Names the four block kinds, each holding a lowercase label that getName returns, so ELSEIF gives
 * "elseif".
 */
package com.synezo.evc.model.events;

public enum BlockTypes {

    UNCONDITIONAL("unconditional"),
    IF("if"),
    ELSEIF("elseif"),
    ELSE("else");

    String label;

    BlockTypes(String label) {
        this.label = label;
    }

    public String getName() {
        return this.label;
    }

}
