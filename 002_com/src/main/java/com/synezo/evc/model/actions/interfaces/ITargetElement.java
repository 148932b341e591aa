package com.synezo.evc.model.actions.interfaces;

/**
 * A navigation target that stands for an element (a canvas, an element, a reference to one), resolved to the element itself.
 */
public interface ITargetElement {
}
