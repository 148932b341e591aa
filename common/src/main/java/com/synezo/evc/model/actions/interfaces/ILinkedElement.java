package com.synezo.evc.model.actions.interfaces;

/**
 * An element listed as a child of a container, a tab or a navigation panel.
 */
public interface ILinkedElement {
}
