package com.synezo.evc.model.actions;

/**
 * A container linked to another one, pasted with its link.
 */
public interface LinkedContainer {
}
