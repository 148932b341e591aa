package com.synezo.evc.operations.bounds;

/**
 * Marker interface for operations that set an element's position.
 */
public interface PositionTarget {}
