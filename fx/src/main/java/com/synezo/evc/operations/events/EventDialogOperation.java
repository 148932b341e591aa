package com.synezo.evc.operations.events;

/**
 * An event operation that runs only once its modal dialog is accepted.
 */
public interface EventDialogOperation {
}
