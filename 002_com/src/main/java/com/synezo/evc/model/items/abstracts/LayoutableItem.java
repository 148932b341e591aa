package com.synezo.evc.model.items.abstracts;

/**
 * An item whose place follows the layout of the container it lies in (the reparent operations
 * record such children before the new container lays them out). Written from those callers, which
 * only test for it; no item of the parts is one yet.
 */
public interface LayoutableItem {
}
