package com.synezo.evc.model.actions;

/**
 * An action element fixed in its place: it can be neither moved nor dropped on.
 */
public interface ActionElementFixed {
}
