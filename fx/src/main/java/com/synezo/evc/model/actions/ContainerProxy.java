package com.synezo.evc.model.actions;

/**
 * A container that stands for another element's container: it is measured through the element it references.
 */
public interface ContainerProxy {

    /**
     * The element whose container this proxy stands for.
     */
    ContainedItem getReference();
}
