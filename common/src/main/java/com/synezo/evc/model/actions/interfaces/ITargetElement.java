package com.synezo.evc.model.actions.interfaces;

/**
 * An element that an event or a comment can target: every canvas component, canvases and item
 * groups included. ComponentUtils.resolveTarget turns it into the element it stands for: a canvas
 * into its root component, an item group into its item, a container instance into its tab panel.
 */
public interface ITargetElement {
}
