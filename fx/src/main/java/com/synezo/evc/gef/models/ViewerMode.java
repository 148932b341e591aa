package com.synezo.evc.gef.models;

/**
 * A mode a viewer is in, kept by one of its adapters.
 */
public interface ViewerMode {
}
