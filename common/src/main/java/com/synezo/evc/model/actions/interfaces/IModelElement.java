package com.synezo.evc.model.actions.interfaces;

/**
 * An element of the model that a scenario places on its canvas or that a data master's field is used by.
 */
public interface IModelElement {
}
