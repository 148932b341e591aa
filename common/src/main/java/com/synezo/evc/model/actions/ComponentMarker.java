/*
 * An empty marker interface that declares no methods or constants.
 */
package com.synezo.evc.model.actions;

public interface ComponentMarker
{
}
