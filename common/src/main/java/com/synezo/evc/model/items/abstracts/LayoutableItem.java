package com.synezo.evc.model.items.abstracts;

/**
 * An item whose place follows the layout of the container it lies in: the reparent operations
 * record a "_layout" undo entry for each such child before the new container lays them out.
 */
public interface LayoutableItem {
}
