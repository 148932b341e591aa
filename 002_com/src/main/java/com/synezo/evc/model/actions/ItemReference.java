package com.synezo.evc.model.actions;

import com.synezo.prototyper.api.ui.event.ITarget;

/**
 * A navigation target that refers to another item; resolving it follows the reference.
 */
public interface ItemReference extends ITarget {

	Object getItem();
}
