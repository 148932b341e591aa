package com.synezo.evc.model.actions;

import java.util.List;

/**
 * A container that repeats its items.
 */
public abstract class Repeater extends ComponentContainer {

    public Repeater(String name) {
        super(name);
    }

    /**
     * The items this repeater holds.
     */
    public abstract List<RepeatedItem> getRepeatedItems();
}
