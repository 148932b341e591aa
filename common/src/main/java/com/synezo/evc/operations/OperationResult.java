package com.synezo.evc.operations;

/**
 * The outcome of an operation's check of its parameters: each entry maps a parameter key (or DOE,
 * or CANCEL) to the name of an {@link ErrorKeyType}. An empty result lets the operation run.
 */
public class OperationResult extends PropertyBag {
}
