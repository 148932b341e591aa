package com.synezo.evc.model.actions;

/**
 * An element that stands inside a container of its own: pasting onto it pastes into that container.
 */
public interface ContainedItem {

    /**
     * The container that holds this element.
     */
    ComponentContainer getContainer();
}
