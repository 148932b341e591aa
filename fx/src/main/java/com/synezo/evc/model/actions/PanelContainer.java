package com.synezo.evc.model.actions;

/**
 * An element whose children stand in a panel of its own.
 */
public interface PanelContainer {

    /**
     * The panel that holds this element's children.
     */
    ComponentContainer getPanel();
}
