package com.synezo.evc.model.actions;

/**
 * An element linked to another one, pasted with its link.
 */
public interface LinkedElement {
}
