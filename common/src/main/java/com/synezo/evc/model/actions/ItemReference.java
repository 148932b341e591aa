package com.synezo.evc.model.actions;

import com.synezo.prototyper.api.ui.event.ITarget;

/**
 * A target that stands for an item: resolving it resolves that item instead (an item group gives
 * the component it belongs to).
 */
public interface ItemReference extends ITarget {

	Object getItem();
}
